/*
 * Gson-mapped value for one timestamped annotation on a client span: an endpoint, a timestamp and
 * a text value. Every field carries @Expose, so it is kept when Gson is set to skip unexposed
 * fields; setters and chainable with-methods, which return this, write the same fields.
 */
package com.valsaro.myaccount.consumer.clienttracingconsumer.pojos;

import com.google.gson.annotations.Expose;

public class ClientSpanAnnotation {

    @Expose
    private ClientSpanEndpoint endpoint;
    @Expose
    private Long timestamp;
    @Expose
    private String value;

    public ClientSpanEndpoint getEndpoint() {
        return endpoint;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public String getValue() {
        return value;
    }

    public void setEndpoint(ClientSpanEndpoint endpoint) {
        this.endpoint = endpoint;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ClientSpanAnnotation withEndpoint(ClientSpanEndpoint endpoint) {
        this.endpoint = endpoint;
        return this;
    }

    public ClientSpanAnnotation withTimestamp(Long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public ClientSpanAnnotation withValue(String value) {
        this.value = value;
        return this;
    }

}
