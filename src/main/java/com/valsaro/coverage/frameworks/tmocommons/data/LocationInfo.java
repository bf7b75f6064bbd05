package com.valsaro.coverage.frameworks.tmocommons.data;

import android.location.Location;
import android.os.Build;
import android.os.Bundle;

import java.io.Serializable;

/**
 * A location as reported to the server: every value as text, plus the {@link LocationStatus}. The
 * status comes from the location's extras ("locationStatus"); without one the location counts as
 * ready.
 */
public class LocationInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String EXTRA_LOCATION_STATUS = "locationStatus";

    private LocationStatus locationStatus = LocationStatus.LOCATION_READY;
    private String latitude;
    private String longitude;
    private String accuracy;
    private String timestamp;
    private String provider;
    private String altitude;
    private String bearing;
    private String speed;
    private String speedAccuracyMetersPerSecond;
    private String verticalAccuracyMeters;

    public LocationInfo(Location location) {
        if (location == null) {
            locationStatus = LocationStatus.PERMISSION_DENIED;
            return;
        }
        Bundle extras = location.getExtras();
        String status = extras == null ? null : extras.getString(EXTRA_LOCATION_STATUS);
        if (status != null) {
            try {
                locationStatus = LocationStatus.valueOf(status);
            } catch (IllegalArgumentException e) {
                locationStatus = LocationStatus.PERMISSION_DENIED;
            }
        }
        latitude = String.valueOf(location.getLatitude());
        longitude = String.valueOf(location.getLongitude());
        accuracy = String.valueOf(location.getAccuracy());
        timestamp = String.valueOf(location.getTime());
        provider = location.getProvider();
        altitude = String.valueOf(location.getAltitude());
        bearing = String.valueOf(location.getBearing());
        speed = String.valueOf(location.getSpeed());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (location.hasSpeedAccuracy()) {
                speedAccuracyMetersPerSecond = String.valueOf(location.getSpeedAccuracyMetersPerSecond());
            }
            if (location.hasVerticalAccuracy()) {
                verticalAccuracyMeters = String.valueOf(location.getVerticalAccuracyMeters());
            }
        }
    }

    public LocationStatus getLocationStatus() {
        return locationStatus;
    }

    public void setLocationStatus(LocationStatus locationStatus) {
        this.locationStatus = locationStatus;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getAltitude() {
        return altitude;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public String getBearing() {
        return bearing;
    }

    public void setBearing(String bearing) {
        this.bearing = bearing;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getSpeedAccuracyMetersPerSecond() {
        return speedAccuracyMetersPerSecond;
    }

    public void setSpeedAccuracyMetersPerSecond(String speedAccuracyMetersPerSecond) {
        this.speedAccuracyMetersPerSecond = speedAccuracyMetersPerSecond;
    }

    public String getVerticalAccuracyMeters() {
        return verticalAccuracyMeters;
    }

    public void setVerticalAccuracyMeters(String verticalAccuracyMeters) {
        this.verticalAccuracyMeters = verticalAccuracyMeters;
    }
}
