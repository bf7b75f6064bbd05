/*
 * Key/value tag on a client span, optionally tied to an endpoint, mapped by Gson through @Expose
 * on each field. Setters and with-methods change the same fields; the with-forms return this, so
 * one object can be built in a chain such as new
 * ClientSpanBinaryAnnotation().withKey(k).withValue(v).
 */
package com.valsaro.myaccount.consumer.clienttracingconsumer.pojos;

import com.google.gson.annotations.Expose;

public class ClientSpanBinaryAnnotation {

    @Expose
    private ClientSpanEndpoint endpoint;
    @Expose
    private String key;
    @Expose
    private String value;

    public ClientSpanEndpoint getEndpoint() {
        return endpoint;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setEndpoint(ClientSpanEndpoint endpoint) {
        this.endpoint = endpoint;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ClientSpanBinaryAnnotation withEndpoint(ClientSpanEndpoint endpoint) {
        this.endpoint = endpoint;
        return this;
    }

    public ClientSpanBinaryAnnotation withKey(String key) {
        this.key = key;
        return this;
    }

    public ClientSpanBinaryAnnotation withValue(String value) {
        this.value = value;
        return this;
    }

}
