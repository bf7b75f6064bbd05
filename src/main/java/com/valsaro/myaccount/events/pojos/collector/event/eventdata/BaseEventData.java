/*
 * Holds two string values that Gson maps to and from the JSON keys client_event_id and imeisv_svn.
 * Both fields carry @Expose, so they stay in the output even when Gson is built to skip unexposed
 * fields.
 */
package com.valsaro.myaccount.events.pojos.collector.event.eventdata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseEventData {
    /**
     * The JSON key comes from this annotation, so renaming the Java field keeps the wire format
     * unchanged.
     */
    @SerializedName("client_event_id")
    @Expose
    private String clientEventId;
    @SerializedName("imeisv_svn")
    @Expose
    private String imeisvSvn;

    public String getClientEventId() {
        return clientEventId;
    }

    public String getImeisvSvn() {
        return imeisvSvn;
    }

    public void setClientEventId(String clientEventId) {
        this.clientEventId = clientEventId;
    }

    public void setImeisvSvn(String imeisvSvn) {
        this.imeisvSvn = imeisvSvn;
    }

    /**
     * Sets the field on this same object and returns it for chaining. The declared return type is
     * BaseEventData.
     */
    public BaseEventData withClientEventId(String clientEventId) {
        this.clientEventId = clientEventId;
        return this;
    }

    public BaseEventData withImeisvSvn(String imeisvSvn) {
        this.imeisvSvn = imeisvSvn;
        return this;
    }

}
