/*
 * Builds the end-of-request tracing event for a span named by the given id, using the inherited
 * ZipKinCallable machinery. The constructor normalizes the span id and stores the name, response
 * code and start time. call clears the parent span id, hands name and code to
 * createEndRequestZipkinEvent and returns no response. The receive annotations it supplies are a
 * single "ss" entry stamped with the current time.
 */
package com.valsaro.pr.connectionsdk.sdk;

import com.valsaro.myaccount.consumer.clienttracingconsumer.pojos.ClientSpanAnnotation;
import com.valsaro.myaccount.consumer.clienttracingconsumer.pojos.ClientSpanEndpoint;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class CreateEndEventCallable extends ZipKinCallable {

    public String operationName;
    public int responseCode2;

    public CreateEndEventCallable(String name, int responseCode, String spanIdString, long startTime) {
        // Lowercases the id and strips hyphens, then cuts it to 16 characters: a 36-character UUID
        // becomes 32 characters, then its first 16. The input must leave at least 16 characters,
        // or substring throws StringIndexOutOfBoundsException.
        spanId = spanIdString.toLowerCase().replace("-", "");
        if(spanId.length() != 16) {
            spanId = spanId.substring(0, 16);
        }
        operationName = name;
        responseCode2 = responseCode;
        this.startTime = startTime;
    }

    @Override
    public NetworkResponse call() {
        // Cleared before the event is built, so no parent span id is attached.
        parentSpanId = null;
        createEndRequestZipkinEvent(operationName, responseCode2);
        return null;
    }


    @Override
    public Object getData(HttpURLConnection Connection) {
        return null;
    }

    @Override
    public List<ClientSpanAnnotation> createReceiveAnnotations(String serviceName) {
        List<ClientSpanAnnotation> annotations = new ArrayList<>();

        // The timestamp is in microseconds: current milliseconds times 1000.
        ClientSpanAnnotation receive = new ClientSpanAnnotation()
                .withTimestamp((System.currentTimeMillis() * 1000))
                .withValue("ss")
                .withEndpoint(new ClientSpanEndpoint().withServiceName(serviceName));

        annotations.add(receive);
        return annotations;
    }
}
