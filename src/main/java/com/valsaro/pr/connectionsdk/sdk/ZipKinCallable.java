/*
 * Adds request tracing headers and reports each call as a span event to the event collector.
 * prepare sets the tracking headers, which also take the span id from the SDK trace id, then posts
 * a start event that records startTime, and only then runs the parent's preparation. callSummary
 * later reads the response code and posts an end event whose duration is measured from that
 * startTime. Both events therefore share the trace id, the static parent span id and the same
 * 16-character span id. Posting can be turned off per instance through postZipkinEvents.
 */
package com.valsaro.pr.connectionsdk.sdk;

import com.valsaro.myaccount.consumer.clienttracingconsumer.pojos.ClientSpanAnnotation;
import com.valsaro.myaccount.consumer.clienttracingconsumer.pojos.ClientSpanBinaryAnnotation;
import com.valsaro.myaccount.consumer.clienttracingconsumer.pojos.ClientSpanEndpoint;
import com.valsaro.myaccount.consumer.clienttracingconsumer.pojos.ClientSpanEventData;
import com.valsaro.myaccount.events.pojos.collector.event.ClientSideEvent;
import com.valsaro.pr.connectionsdk.sdk.exception.ConnectionSdkException;
import com.valsaro.pr.connectionsdk.sdk.util.ConnectionSdkUtils;
import com.valsaro.pr.eventcollector.EventCollector;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import filelog.TagLogger;

@Deprecated
public abstract class ZipKinCallable extends NetworkCallable {
    /**
     * This field is static, so every instance reports the same parent id in its spans until it is
     * reassigned.
     */
    public static String parentSpanId;
    public boolean postZipkinEvents = true;
    /**
     * Holds microseconds since the epoch, set by createStartRequestZipkinEvent and read back when
     * the end event computes its duration.
     */
    public long startTime;
    public String spanId;

    /**
     * Must run before either create...ZipkinEvent method, because those trim spanId and need it to
     * be non-null. session-id is sent only when the token is valid and yields a non-empty usn.
     */
    public void addTrackingHeaders(HttpURLConnection httpPost) {
        spanId = ConnectionSdk.getTraceId();
        httpPost.setRequestProperty("activity-id", UUID.randomUUID().toString());
        httpPost.setRequestProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        httpPost.setRequestProperty("interaction-id", ConnectionSdk.getTraceId());
        if (ConnectionSdk.validAuthorizationToken()) {
            String usn = ConnectionSdkUtils.getUsnFromToken(ConnectionSdk.getAuthTokenString());
            if (usn != null && !usn.isEmpty())
                httpPost.setRequestProperty("session-id", usn);
        }
    }

    /**
     * rCode stays -1 if getResponseCode throws. A timeout is always reported as -1. Any other
     * failure reports rCode, which holds the real code when the exception came later, while
     * posting the event.
     */
    @Override
    public void callSummary(HttpURLConnection con) {
        int rCode = -1;
        try {
            rCode = con.getResponseCode();

            if (isPostZipkinEvents()) {
                postZipkinEvent(createEndRequestZipkinEvent(con.getURL().toString(), rCode));
            }
        } catch (Exception e) {
            if (e instanceof SocketTimeoutException) {
                if (isPostZipkinEvents()) {
                    postZipkinEvent(createEndRequestZipkinEvent(con.getURL().toString(), -1));
                }
            } else {
                if (isPostZipkinEvents()) {
                    postZipkinEvent(createEndRequestZipkinEvent(con.getURL().toString(), rCode));
                }
            }
            TagLogger.logException(e);
        }
    }

    @Override
    public abstract Object getData(final HttpURLConnection httpPost) throws IOException;

    /**
     * The value "cr" marks client receive and "cs" marks client send, stamped in the same
     * microsecond units as the span timestamps.
     */
    public List<ClientSpanAnnotation> createReceiveAnnotations(String serviceName) {
        List<ClientSpanAnnotation> annotations = new ArrayList<>();
        annotations.add(new ClientSpanAnnotation().withTimestamp(System.currentTimeMillis() * 1000).withValue("cr")
            .withEndpoint(new ClientSpanEndpoint().withServiceName(serviceName)));
        return annotations;
    }

    public List<ClientSpanAnnotation> createSendAnnotations(String serviceName) {
        List<ClientSpanAnnotation> annotations = new ArrayList<>();
        annotations.add(new ClientSpanAnnotation().withTimestamp(System.currentTimeMillis() * 1000).withValue("cs")
            .withEndpoint(new ClientSpanEndpoint().withServiceName(serviceName)));
        return annotations;
    }

    public ClientSideEvent createEndRequestZipkinEvent(String serviceName, int httpCode, String envelopeEventId) {

        ClientSideEvent endEvent = new ClientSideEvent();
        endEvent.setTimestamp(new Date());
        endEvent.setClientVersion(ConnectionSdk.getApplicationVersionName());
        endEvent.setEventType("observability.zipkin.span");

        // Create the data object
        ClientSpanEventData data = new ClientSpanEventData();
        data.setName(this.getClass().getCanonicalName());
        data.setTraceId(ConnectionSdk.getTraceId());
        data.setParentId(parentSpanId);
        // An id of exactly 16 characters is kept as is, and a longer one is cut to its first 16; a
        // 32-character trace id, for example, becomes its leading 16 characters.
        spanId = this.spanId.length() == 16 ? spanId : spanId.substring(0, 16);
        data.setId(spanId);
        // Milliseconds times 1000 gives microseconds, so 5,000 ms becomes 5,000,000. With
        // startTime at 4,750,000 the duration is 250,000 microseconds, which is 250 ms.
        long end = System.currentTimeMillis() * 1000;
        data.setTimestamp(end);

        // duration in microseconds; startTime is set in microseconds as well
        data.setDuration(end - startTime);

        data.setAnnotations(createReceiveAnnotations(serviceName));
        List<ClientSpanBinaryAnnotation> binaryAnnotations = new ArrayList<>();
        // An unknown code of -1 is reported as -1001, while real codes such as 200 pass through as
        // text.
        binaryAnnotations.add(new ClientSpanBinaryAnnotation().withKey("http_response_code")
            .withValue(String.valueOf(httpCode == -1 ? -1001 : httpCode))
            .withEndpoint(new ClientSpanEndpoint().withServiceName(serviceName)));
        // The two-argument overload passes null, so this annotation appears only when a caller
        // supplies an envelope id.
        if (envelopeEventId != null) {
            binaryAnnotations.add(new ClientSpanBinaryAnnotation().withKey("envelope_event_id").withValue(envelopeEventId));
        }

        // add binary annotation e.g. http_response_code to data

        data.setBinaryAnnotations(binaryAnnotations);
        endEvent.setEventData(data);

        return endEvent;
    }

    public ClientSideEvent createEndRequestZipkinEvent(String serviceName, int httpCode) {
        return createEndRequestZipkinEvent(serviceName, httpCode, null);
    }

    public ClientSideEvent createStartRequestZipkinEvent(String serviceName) {

        ClientSideEvent startEvent = new ClientSideEvent();
        startEvent.setTimestamp(new Date());
        startEvent.setClientVersion(ConnectionSdk.getApplicationVersionName());
        startEvent.setEventType("observability.zipkin.span");

        // Create the data object
        ClientSpanEventData data = new ClientSpanEventData();
        data.setName(this.getClass().getCanonicalName());
        data.setTraceId(ConnectionSdk.getTraceId());
        data.setParentId(parentSpanId);
        spanId = this.spanId.length() == 16 ? spanId : spanId.substring(0, 16);
        data.setId(spanId);

        data.setAnnotations(createSendAnnotations(serviceName));
        // long microsecs -- used to compute duration
        startTime = System.currentTimeMillis() * 1000;
        data.setTimestamp(startTime);

        startEvent.setEventData(data);
        return startEvent;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isPostZipkinEvents() {
        return postZipkinEvents;
    }

    public void postZipkinEvent(final ClientSideEvent event) {
        EventCollector.getEventCollector(ConnectionSdk.getContext()).postEvent(event);
    }

    @Override
    public void prepare(final HttpURLConnection httpPost) throws ProtocolException, ConnectionSdkException, Exception {
        addTrackingHeaders(httpPost);
        if (isPostZipkinEvents()) {
            postZipkinEvent(createStartRequestZipkinEvent(httpPost.getURL().toString()));
        }
        super.prepare(httpPost);
    }

    public void setPostZipkinEvents(boolean postZipkinEvents) {
        this.postZipkinEvents = postZipkinEvents;
    }

}
