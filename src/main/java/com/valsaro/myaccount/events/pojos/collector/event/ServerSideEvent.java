/*
 * Extends the common event with fields added on the server side: a device surrogate, the envelope
 * id and timestamp, an event id, a received timestamp, a schema version, device data and a
 * VanillaEventData payload. It is the element type of ServerSideRequestBundleEnvelope's events
 * list and inherits every RequestEvent field, so Gson writes the inherited keys and these into one
 * flat JSON object. Nothing here links envelopeId to the envelope's own envelopeId, so each must
 * be set separately.
 */
package com.valsaro.myaccount.events.pojos.collector.event;

import com.valsaro.myaccount.events.pojos.collector.event.eventdata.VanillaEventData;

import java.util.Date;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Usual Events created from Server side application
 * Represents full representation for sending Server Side Events to collector
 */
public class ServerSideEvent extends RequestEvent {

    /**
     * Every JSON key declared here must differ from those in its superclasses, because Gson
     * refuses to handle a class hierarchy that declares two fields with the same JSON name.
     */
    @SerializedName("device_surrogate")
    @Expose
    private String deviceSurrogate;
    @SerializedName("envelope_id")
    @Expose
    private String envelopeId;
    /**
     * Three timestamps coexist here: the inherited timestamp, envelopeTimestamp and
     * receivedTimestamp. They are independent fields, and none is derived from another.
     */
    @SerializedName("envelope_timestamp")
    @Expose
    private Date envelopeTimestamp;
    /**
     * Typed VanillaEventData, whereas ClientSideEvent types the same event_data key as
     * BaseEventData; without a registered adapter, Gson builds the declared type when reading, so
     * a server-side payload comes back as VanillaEventData.
     */
    @SerializedName("event_data")
    @Expose
    private VanillaEventData eventData;
    /**
     * EventDeviceData lives in this package and is written as the nested object event_device_data;
     * a null value is left out under Gson's default settings.
     */
    @SerializedName("event_device_data")
    @Expose
    private EventDeviceData eventDeviceData;
    /**
     * A plain String with no generation or uniqueness check here, so duplicate ids pass through
     * unchanged.
     */
    @SerializedName("event_id")
    @Expose
    private String eventId;
    @SerializedName("received_timestamp")
    @Expose
    private Date receivedTimestamp;
    /**
     * Kept as a String, so the version is stored and sent exactly as given, with no parsing or
     * comparison.
     */
    @SerializedName("schema_version")
    @Expose
    private String schemaVersion;

    /**
     * 
     * @return
     *     The deviceSurrogate
     */
    public String getDeviceSurrogate() {
        return deviceSurrogate;
    }

    /**
     * 
     * @return
     *     The envelopeId
     */
    public String getEnvelopeId() {
        return envelopeId;
    }

    /**
     * 
     * @return
     *     The envelopeTimestamp
     */
    public Date getEnvelopeTimestamp() {
        return envelopeTimestamp;
    }

    /**
     * 
     * @return
     *     The eventData
     */
    public VanillaEventData getEventData() {
        return eventData;
    }

    /**
     * 
     * @return
     *     The eventDeviceData
     */
    public EventDeviceData getEventDeviceData() {
        return eventDeviceData;
    }

    /**
     * 
     * @return
     *     The eventId
     */
    public String getEventId() {
        return eventId;
    }

    /**
     * 
     * @return
     *     The receivedTimestamp
     */
    public Date getReceivedTimestamp() {
        return receivedTimestamp;
    }

    /**
     * 
     * @return
     *     The schemaVersion
     */
    public String getSchemaVersion() {
        return schemaVersion;
    }

    /**
     * 
     * @param deviceSurrogate
     *     The deviceSurrogate
     */
    public void setDeviceSurrogate(String deviceSurrogate) {
        this.deviceSurrogate = deviceSurrogate;
    }

    /**
     * 
     * @param envelopeId
     *     The envelopeId
     */
    public void setEnvelopeId(String envelopeId) {
        this.envelopeId = envelopeId;
    }

    /**
     * 
     * @param envelopeTimestamp
     *     The envelopeTimestamp
     */
    public void setEnvelopeTimestamp(Date envelopeTimestamp) {
        this.envelopeTimestamp = envelopeTimestamp;
    }

    /**
     * 
     * @param eventData
     *     The event_data
     */
    public void setEventData(VanillaEventData eventData) {
        this.eventData = eventData;
    }

    /**
     * 
     * @param eventDeviceData
     *     The event_device_data
     */
    public void setEventDeviceData(EventDeviceData eventDeviceData) {
        this.eventDeviceData = eventDeviceData;
    }

    /**
     * 
     * @param eventId
     *     The eventId
     */
    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * 
     * @param receivedTimestamp
     *     The receivedTimestamp
     */
    public void setReceivedTimestamp(Date receivedTimestamp) {
        this.receivedTimestamp = receivedTimestamp;
    }

    /**
     * 
     * @param schemaVersion
     *     The schemaVersion
     */
    public void setSchemaVersion(String schemaVersion) {
        this.schemaVersion = schemaVersion;
    }

    /**
     * Returns ServerSideEvent, so these can be chained first and the inherited RequestEvent with*
     * calls placed after them; the reverse order needs a cast.
     */
    public ServerSideEvent withDeviceSurrogate(String deviceSurrogate) {
        this.deviceSurrogate = deviceSurrogate;
        return this;
    }

    public ServerSideEvent withEnvelopeId(String envelopeId) {
        this.envelopeId = envelopeId;
        return this;
    }

    public ServerSideEvent withEnvelopeTimestamp(Date envelopeTimestamp) {
        this.envelopeTimestamp = envelopeTimestamp;
        return this;
    }

    public ServerSideEvent withEventData(VanillaEventData eventData) {
        this.eventData = eventData;
        return this;
    }

    public ServerSideEvent withEventDeviceData(EventDeviceData eventDeviceData) {
        this.eventDeviceData = eventDeviceData;
        return this;
    }

    public ServerSideEvent withEventId(String eventId) {
        this.eventId = eventId;
        return this;
    }

    public ServerSideEvent withReceivedTimestamp(Date receivedTimestamp) {
        this.receivedTimestamp = receivedTimestamp;
        return this;
    }

    public ServerSideEvent withSchemaVersion(String schemaVersion) {
        this.schemaVersion = schemaVersion;
        return this;
    }

}
