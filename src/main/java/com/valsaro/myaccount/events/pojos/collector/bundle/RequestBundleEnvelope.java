/*
 * Holds the envelope-level fields of an analytics bundle sent to the collector, while subclasses
 * add the event list. Gson writes each field under the key given in @SerializedName, or under the
 * field name for timestamp. Fields start null and are filled through setters or chained with*
 * calls, which return the same instance. Nothing is checked or defaulted, so an unset field stays
 * null, and under Gson's default settings it is left out of the JSON.
 */
package com.valsaro.myaccount.events.pojos.collector.bundle;

import com.valsaro.myaccount.events.diagnostics.pojos.collector.bundle.SourceClass;

import java.util.Date;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Represents full Bundle Envelope representation for sending Analytics to collector
 *
 */
public class RequestBundleEnvelope {
    @SerializedName("client_version")
    @Expose
    private String clientVersion;
    @SerializedName("device_id")
    @Expose
    private String deviceId;
    @SerializedName("source_class")
    @Expose
    private SourceClass sourceClass;
    @SerializedName("source_data")
    @Expose
    private SourceData sourceData;
    @Expose
    private Date timestamp;

    /**
     * 
     * @return
     *     The clientVersion
     */
    public String getClientVersion() {
        return clientVersion;
    }

    /**
     * 
     * @return
     *     The deviceId
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * 
     * @return
     *     The sourceClass
     */
    public SourceClass getSourceClass() {
        return sourceClass;
    }

    /**
     * 
     * @return
     *     The sourceData
     */
    public SourceData getSourceData() {
        return sourceData;
    }

    /**
     * 
     * @return
     *     The timestamp
     */
    public Date getTimestamp() {
        return timestamp;
    }

    /**
     * 
     * @param clientVersion
     *     The clientVersion
     */
    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    /**
     * 
     * @param deviceId
     *     The deviceId
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * 
     * @param sourceClass
     *     The sourceClass
     */
    public void setSourceClass(SourceClass sourceClass) {
        this.sourceClass = sourceClass;
    }

    /**
     * 
     * @param sourceData
     *     The sourceData
     */
    public void setSourceData(SourceData sourceData) {
        this.sourceData = sourceData;
    }

    /**
     * 
     * @param timestamp
     *     The timestamp
     */
    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The with* methods here return RequestBundleEnvelope, so on a subclass, call the subclass's
     * own with* methods first in a chain; after one of these, only RequestBundleEnvelope methods
     * are visible without a cast.
     */
    public RequestBundleEnvelope withClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
        return this;
    }

    public RequestBundleEnvelope withDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public RequestBundleEnvelope withSourceClass(SourceClass sourceClass) {
        this.sourceClass = sourceClass;
        return this;
    }

    public RequestBundleEnvelope withSourceData(SourceData sourceData) {
        this.sourceData = sourceData;
        return this;
    }

    public RequestBundleEnvelope withTimestamp(Date timestamp) {
        this.timestamp = timestamp;
        return this;
    }

}
