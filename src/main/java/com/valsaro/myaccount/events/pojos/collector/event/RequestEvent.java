/*
 * Carries the fields common to collector events: client version, event type, where the event
 * happened (geohash, latitude, longitude, and how and how precisely the location was found), a
 * revision id, source class and data, and a timestamp, on top of the fields OsDetailEntity
 * declares. ClientSideEvent and ServerSideEvent extend it with their own payloads, and Gson
 * includes inherited fields, so each level ends up in one flat JSON object. Values are set through
 * plain setters or chained with* calls that return this instance. Nothing is validated, so a
 * latitude outside -90 to 90 is stored as given.
 */
package com.valsaro.myaccount.events.pojos.collector.event;

import com.valsaro.myaccount.events.diagnostics.pojos.collector.bundle.SourceClass;
import com.valsaro.myaccount.events.pojos.collector.bundle.SourceData;
import com.valsaro.myaccount.events.pojos.shared.OsDetailEntity;

import java.util.Date;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Full Representation of Event
 * 
 */
public class RequestEvent extends OsDetailEntity{
    /**
     * The same key client_version also appears on RequestBundleEnvelope; the two are separate
     * fields, and nothing here copies one into the other.
     */
    @SerializedName("client_version")
    @Expose
    private String clientVersion;
    @SerializedName("event_type")
    @Expose
    private String eventType;
    @Expose
    private String geohash;
    /**
     * Boxed Double, so an unknown position stays null rather than 0.0, which would be a real
     * coordinate; under Gson's default settings a null value is left out of the JSON.
     */
    @SerializedName("location_lat")
    @Expose
    private Double locationLat;
    @SerializedName("location_long")
    @Expose
    private Double locationLong;
    @SerializedName("location_method")
    @Expose
    private String locationMethod;
    @SerializedName("location_precision")
    @Expose
    private Double locationPrecision;
    @Expose
    private String revisionId;
    /**
     * sourceClass and sourceData reuse the envelope's types from the bundle and diagnostics
     * packages, so an event carries its own source values independently of the envelope it travels
     * in.
     */
    @SerializedName("source_class")
    @Expose
    private SourceClass sourceClass;
    @SerializedName("source_data")
    @Expose
    private SourceData sourceData;
    /**
     * Serialized under the key timestamp in the format set on the Gson instance; it is a separate
     * field from the envelope's timestamp.
     */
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
     *     The eventType
     */
    public String getEventType() {
        return eventType;
    }

    /**
     * 
     * @return
     *     The geohash
     */
    public String getGeohash() {
        return geohash;
    }

    /**
     * 
     * @return
     *     The locationLat
     */
    public Double getLocationLat() {
        return locationLat;
    }

    /**
     * 
     * @return
     *     The locationLong
     */
    public Double getLocationLong() {
        return locationLong;
    }

    /**
     * 
     * @return
     *     The locationMethod
     */
    public String getLocationMethod() {
        return locationMethod;
    }

    /**
     * 
     * @return
     *     The locationPrecision
     */
    public Double getLocationPrecision() {
        return locationPrecision;
    }

    /**
     * 
     * @return
     *     The revisionId
     */
    public String getRevisionId() {
        return revisionId;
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
     * @param eventType
     *     The eventType
     */
    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    /**
     * 
     * @param geohash
     *     The geohash
     */
    public void setGeohash(String geohash) {
        this.geohash = geohash;
    }

    /**
     * 
     * @param locationLat
     *     The locationLat
     */
    public void setLocationLat(Double locationLat) {
        this.locationLat = locationLat;
    }

    /**
     * 
     * @param locationLong
     *     The locationLong
     */
    public void setLocationLong(Double locationLong) {
        this.locationLong = locationLong;
    }

    /**
     * 
     * @param locationMethod
     *     The locationMethod
     */
    public void setLocationMethod(String locationMethod) {
        this.locationMethod = locationMethod;
    }

    /**
     * 
     * @param locationPrecision
     *     The locationPrecision
     */
    public void setLocationPrecision(Double locationPrecision) {
        this.locationPrecision = locationPrecision;
    }

    /**
     * 
     * @param revisionId
     *     The revisionId
     */
    public void setRevisionId(String revisionId) {
        this.revisionId = revisionId;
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
        // Setters and with* methods keep the reference they receive, so a Date passed in and later
        // changed by the caller changes this event's timestamp too.
        this.timestamp = timestamp;
    }

    /**
     * The with* methods return RequestEvent, so when building a subclass such as ServerSideEvent,
     * call the subclass's with* methods first; after one of these, the chain only sees
     * RequestEvent methods and a cast is needed.
     */
    public RequestEvent withClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
        return this;
    }

    public RequestEvent withEventType(String eventType) {
        this.eventType = eventType;
        return this;
    }

    public RequestEvent withGeohash(String geohash) {
        this.geohash = geohash;
        return this;
    }

    /**
     * Latitude, longitude and geohash are set independently, and nothing keeps them consistent
     * with one another.
     */
    public RequestEvent withLocationLat(Double locationLat) {
        this.locationLat = locationLat;
        return this;
    }

    public RequestEvent withLocationLong(Double locationLong) {
        this.locationLong = locationLong;
        return this;
    }

    public RequestEvent withLocationMethod(String locationMethod) {
        this.locationMethod = locationMethod;
        return this;
    }

    public RequestEvent withLocationPrecision(Double locationPrecision) {
        this.locationPrecision = locationPrecision;
        return this;
    }

    public RequestEvent withRevisionId(String revisionId) {
        this.revisionId = revisionId;
        return this;
    }

    public RequestEvent withSourceClass(SourceClass sourceClass) {
        this.sourceClass = sourceClass;
        return this;
    }

    public RequestEvent withSourceData(SourceData sourceData) {
        this.sourceData = sourceData;
        return this;
    }

    public RequestEvent withTimestamp(Date timestamp) {
        this.timestamp = timestamp;
        return this;
    }

}
