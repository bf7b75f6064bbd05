/*
 * Sends a tracing start event instead of making an HTTP request. The constructor cuts a
 * 16-character span id from the trace id, and call() passes the service name to the inherited
 * start-event routine, then copies spanId into parentSpanId and returns null. The send annotations
 * hold one "sr" entry with a microsecond timestamp.
 */
package com.valsaro.pr.connectionsdk.sdk;

import com.valsaro.myaccount.consumer.clienttracingconsumer.pojos.ClientSpanAnnotation;
import com.valsaro.myaccount.consumer.clienttracingconsumer.pojos.ClientSpanEndpoint;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class CreateStartEventCallable extends ZipKinCallable {

    public String serviceName ;

    public CreateStartEventCallable(String serviceName , String traceId){

        String hexString = traceId.toLowerCase().replace("-","");
        // Lowercases the id and drops its dashes, then keeps the first 16 characters: a
        // 36-character UUID-style id becomes 32 hex digits, then 16. The cleaned id must have at
        // least 16 characters, or substring throws.
        this.spanId = hexString.length() != 16 ? hexString.substring(0,16) : hexString ;
        this.serviceName = serviceName ;
    }

    @Override
    public NetworkResponse call() {
        createStartRequestZipkinEvent(serviceName);
        parentSpanId = spanId ;
        return null ;
    }

    @Override
    public List<ClientSpanAnnotation> createSendAnnotations(String endPoint) {
        List<ClientSpanAnnotation> annotations = new ArrayList<ClientSpanAnnotation>();
        annotations.add(new ClientSpanAnnotation()
                .withTimestamp(System.currentTimeMillis() * 1000) //timestamp is in microseconds
                .withValue("sr")
                .withEndpoint(new ClientSpanEndpoint().withServiceName(endPoint)));
        return annotations ;
    }

    @Override
    public Object getData(HttpURLConnection con) {
        return null;
    }
}
