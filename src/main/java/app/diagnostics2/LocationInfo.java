/*
 * Converts an Android Location into string fields for Gson serialization, measuring the fix's age
 * against an elapsed-realtime value supplied by the caller. The constructor does all the reading;
 * optional readings the Location reports as absent stay null, while latitude, longitude, accuracy,
 * provider, timestamp and locationAge are assigned for any non-null location. equals and hashCode
 * use all twelve fields, so the computed age takes part in equality.
 */
package app.diagnostics2;

import android.location.Location;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.valsaro.coverage.frameworks.tmocommons.time.TMobileDateFormatWithMilliseconds;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

import util.Preconditions;

/**
 * Model plain java object for containing location info
 */
public class LocationInfo {
    @Expose
    @SerializedName("latitude")
    public String latitude;
    @Expose
    @SerializedName("longitude")
    public String longitude;
    @Expose
    @SerializedName("accuracy")
    public String accuracy;
    @Expose
    @SerializedName("altitude")
    public String altitude;
    @Expose
    @SerializedName("bearing")
    public String bearing;
    @Expose
    @SerializedName("speed")
    public String speed;
    @Expose
    @SerializedName("provider")
    public String provider;
    @Expose
    @SerializedName("speedAccuracyMetersPerSecond")
    public String speedAccuracyMetersPerSecond;
    @Expose
    @SerializedName("verticalAccuracyMeters")
    public String verticalAccuracyMeters;
    /**
     * Read from the Location's extras bundle under the key "locationStatus"; null when there are
     * no extras or the key is missing.
     */
    @Expose
    @SerializedName("locationStatus")
    public String locationStatus;
    @Expose
    @SerializedName("timestamp")
    public String timestamp;
    @Expose
    @SerializedName("locationAge")
    public String locationAge;

    /**
     * Returns a new LocationInfo using the values of the Location object passed in
     *
     * @param location location info
     * @param nowElapsedNanos elapsed realtime in nanoseconds against which the location age is measured
     */
    public LocationInfo(Location location, long nowElapsedNanos) {
        // A null location leaves every field null, unlike CellRecord and SignalInfo, where several
        // fields default to empty strings.
        if (location == null) {
            return;
        }
        if (location.getExtras() != null) {
            this.locationStatus = location.getExtras().getString("locationStatus");
        }
        this.latitude = String.valueOf(location.getLatitude());
        this.longitude = String.valueOf(location.getLongitude());
        // Accuracy is written without a hasAccuracy check, so a Location that has none gives
        // "0.0".
        this.accuracy = String.valueOf(location.getAccuracy());
        // Altitude, bearing and speed are null when the Location lacks them, so an absent value
        // stays distinguishable from a genuine 0.0.
        this.altitude = location.hasAltitude() ? String.valueOf(location.getAltitude()) : null;
        this.bearing = location.hasBearing() ? String.valueOf(location.getBearing()) : null;
        this.speed = location.hasSpeed() ? String.valueOf(location.getSpeed()) : null;
        this.provider = location.getProvider();
        // hasSpeedAccuracy, getSpeedAccuracyMetersPerSecond, hasVerticalAccuracy and
        // getVerticalAccuracyMeters exist only from API level 26, so they are called behind this
        // version check; on older releases both fields stay null.
        if (Preconditions.isOreoOrLater()) {
            if (location.hasSpeedAccuracy()) {
                this.speedAccuracyMetersPerSecond = String.valueOf(location.getSpeedAccuracyMetersPerSecond());
            }
            if (location.hasVerticalAccuracy()) {
                this.verticalAccuracyMeters = String.valueOf(location.getVerticalAccuracyMeters());
            }
        }
        // getTime is wall-clock milliseconds since the epoch, formatted here by the imported
        // formatter, while locationAge below uses the elapsed-realtime clock.
        this.timestamp = new TMobileDateFormatWithMilliseconds().format(location.getTime());
        // Dividing by the double 1E09 keeps the fraction: with nowElapsedNanos 5,500,000,000 and a
        // fix at 3,000,000,000 the age is "2.5". The caller must pass a value from the same clock
        // as getElapsedRealtimeNanos; an earlier value gives a negative age.
        this.locationAge = String.valueOf((nowElapsedNanos - location.getElapsedRealtimeNanos()) / 1E09);
    }

    /**
     * Compares all twelve fields; since locationAge depends on nowElapsedNanos, two objects built
     * from the same fix at different times are not equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof LocationInfo)) {
            return false;
        }

        LocationInfo other = (LocationInfo) obj;

        EqualsBuilder builder = new EqualsBuilder();
        builder.append(this.locationStatus, other.locationStatus);
        builder.append(this.altitude, other.altitude);
        builder.append(this.speedAccuracyMetersPerSecond, other.speedAccuracyMetersPerSecond);
        builder.append(this.provider, other.provider);
        builder.append(this.bearing, other.bearing);
        builder.append(this.latitude, other.latitude);
        builder.append(this.accuracy, other.accuracy);
        builder.append(this.speed, other.speed);
        builder.append(this.longitude, other.longitude);
        builder.append(this.verticalAccuracyMeters, other.verticalAccuracyMeters);
        builder.append(this.timestamp, other.timestamp);
        builder.append(this.locationAge, other.locationAge);
        return builder.isEquals();
    }

    /**
     * Hashes the same twelve fields as equals, keeping the hash consistent with equality.
     */
    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        builder.append(this.locationStatus);
        builder.append(this.altitude);
        builder.append(this.speedAccuracyMetersPerSecond);
        builder.append(this.provider);
        builder.append(this.bearing);
        builder.append(this.latitude);
        builder.append(this.accuracy);
        builder.append(this.speed);
        builder.append(this.longitude);
        builder.append(this.verticalAccuracyMeters);
        builder.append(this.timestamp);
        builder.append(this.locationAge);
        return builder.toHashCode();
    }

    @Override
    public String toString() {
        ToStringBuilder builder = new ToStringBuilder(this, null, null);
        builder.append("latitude", this.latitude);
        builder.append("longitude", this.longitude);
        builder.append("accuracy", this.accuracy);
        builder.append("altitude", this.altitude);
        builder.append("bearing", this.bearing);
        builder.append("speed", this.speed);
        builder.append("provider", this.provider);
        builder.append("speedAccuracyMetersPerSecond", this.speedAccuracyMetersPerSecond);
        builder.append("verticalAccuracyMeters", this.verticalAccuracyMeters);
        builder.append("locationStatus", this.locationStatus);
        builder.append("timestamp", this.timestamp);
        builder.append("locationAge", this.locationAge);
        return builder.toString();
    }
}
