/*
 * Immutable value holding an update interval and a fastest update interval, both in milliseconds
 * as the providers use them, plus a Play services priority code that is validated at construction.
 * BaseLocationProvider compares instances with equals to decide whether to re-request updates, so
 * equals and hashCode cover all three fields.
 */
package app.location2;

import com.google.android.gms.location.LocationRequest;

public class LocationRequestParameters {
    /**
     * 30-minute interval (1,800,000 ms), 1-minute fastest interval and balanced priority; merged
     * parameters never exceed these values.
     */
    public static final LocationRequestParameters DEFAULT = new LocationRequestParameters(1_800_000L, 60_000L, LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    public final long updateInterval;
    public final long fastestUpdateInterval;
    public final int locationAccuracy;

    public LocationRequestParameters(long updateInterval, long fastestUpdateInterval, int locationAccuracy) {
        this.updateInterval = updateInterval;
        this.fastestUpdateInterval = fastestUpdateInterval;
        // Intervals are not checked; only the priority must be one of the four codes.
        if (locationAccuracy != LocationRequest.PRIORITY_HIGH_ACCURACY && locationAccuracy != LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY && locationAccuracy != LocationRequest.PRIORITY_LOW_POWER && locationAccuracy != LocationRequest.PRIORITY_NO_POWER) {
            throw new IllegalArgumentException("Location accuracy has to be one of: LocationRequest.PRIORITY_HIGH_ACCURACY , LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY, LocationRequest.PRIORITY_LOW_POWER or LocationRequest.PRIORITY_NO_POWER");
        }
        this.locationAccuracy = locationAccuracy;
    }

    public static LocationRequestParameters ofAccuracy(int accuracy) {
        // Short intervals for a quick fix: 5,000 ms and 1,000 ms, at the given priority.
        return new LocationRequestParameters(5000, 1000, accuracy);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object != null && getClass() == object.getClass()) {
            LocationRequestParameters parameters = (LocationRequestParameters) object;
            return updateInterval == parameters.updateInterval && fastestUpdateInterval == parameters.fastestUpdateInterval && locationAccuracy == parameters.locationAccuracy;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds each long into an int by XOR-ing its two halves, then combines the fields with
        // multiplier 31.
        int result = (int) (updateInterval ^ (updateInterval >>> 32));
        result = 31 * result + (int) (fastestUpdateInterval ^ (fastestUpdateInterval >>> 32));
        result = 31 * result + locationAccuracy;
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("LocationRequestParameters{");
        sb.append("updateInterval=").append(updateInterval);
        sb.append(", fastestUpdateInterval=").append(fastestUpdateInterval);
        sb.append(", locationAccuracy=").append(locationAccuracy);
        sb.append('}');
        return sb.toString();
    }
}
