/*
 * Holds a position reading as eleven String fields. Gson maps them to JSON keys equal to the field
 * names, since none carries @SerializedName and all carry @Expose. Coordinates, accuracy, speed
 * and bearing stay text, so any numeric parsing or range check is left to whoever reads them. Each
 * setter and its with* twin write the same field, and the with* form returns this instance so
 * calls can be chained.
 */
package com.valsaro.myaccount.events.pojos.collector.event.eventdata.issueassist;

import com.google.gson.annotations.Expose;

public class LocationInfo {

    @Expose
    private String accuracy;
    @Expose
    private String altitude;
    @Expose
    private String bearing;
    /**
     * The JSON key is the full field name, including its leading get. Renaming this field to drop
     * that prefix would change the key that readers expect.
     */
    @Expose
    private String getSpeedAccuracyMetersPerSecond;
    @Expose
    private String getVerticalAccuracyMeters;
    /**
     * Because this is a String field, a JSON number for it is read in as text and written back out
     * as a quoted string, not a number.
     */
    @Expose
    private String latitude;
    @Expose
    private String locationStatus;
    @Expose
    private String longitude;
    @Expose
    private String provider;
    @Expose
    private String speed;
    /**
     * Independent of Environment's timestamp. No code here ties the two together or fixes a
     * format.
     */
    @Expose
    private String timestamp;

    public String getAccuracy() {
        return accuracy;
    }

    public String getAltitude() {
        return altitude;
    }

    public String getBearing() {
        return bearing;
    }

    /**
     * The doubled get comes from the field name. Gson reads the field directly and ignores
     * accessor names, so renaming this method alone does not affect the JSON.
     */
    public String getGetSpeedAccuracyMetersPerSecond() {
        return getSpeedAccuracyMetersPerSecond;
    }

    public String getGetVerticalAccuracyMeters() {
        return getVerticalAccuracyMeters;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLocationStatus() {
        return locationStatus;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getProvider() {
        return provider;
    }

    public String getSpeed() {
        return speed;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public void setBearing(String bearing) {
        this.bearing = bearing;
    }

    public void setGetSpeedAccuracyMetersPerSecond(
            String getSpeedAccuracyMetersPerSecond) {
        this.getSpeedAccuracyMetersPerSecond = getSpeedAccuracyMetersPerSecond;
    }

    public void setGetVerticalAccuracyMeters(String getVerticalAccuracyMeters) {
        this.getVerticalAccuracyMeters = getVerticalAccuracyMeters;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocationStatus(String locationStatus) {
        this.locationStatus = locationStatus;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public LocationInfo withAccuracy(String accuracy) {
        this.accuracy = accuracy;
        return this;
    }

    public LocationInfo withAltitude(String altitude) {
        this.altitude = altitude;
        return this;
    }

    public LocationInfo withBearing(String bearing) {
        this.bearing = bearing;
        return this;
    }

    /**
     * Like the other with* methods, this returns the same LocationInfo. A chain such as
     * withLatitude(a).withLongitude(b) fills one object step by step.
     */
    public LocationInfo withGetSpeedAccuracyMetersPerSecond(
            String getSpeedAccuracyMetersPerSecond) {
        this.getSpeedAccuracyMetersPerSecond = getSpeedAccuracyMetersPerSecond;
        return this;
    }

    public LocationInfo withGetVerticalAccuracyMeters(
            String getVerticalAccuracyMeters) {
        this.getVerticalAccuracyMeters = getVerticalAccuracyMeters;
        return this;
    }

    public LocationInfo withLatitude(String latitude) {
        this.latitude = latitude;
        return this;
    }

    public LocationInfo withLocationStatus(String locationStatus) {
        this.locationStatus = locationStatus;
        return this;
    }

    public LocationInfo withLongitude(String longitude) {
        this.longitude = longitude;
        return this;
    }

    public LocationInfo withProvider(String provider) {
        this.provider = provider;
        return this;
    }

    public LocationInfo withSpeed(String speed) {
        this.speed = speed;
        return this;
    }

    public LocationInfo withTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

}
