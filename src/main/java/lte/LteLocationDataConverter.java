package lte;

import android.location.Location;

import com.valsaro.coverage.jaldelix.lte.data.JaldeLixLteId;
import com.valsaro.coverage.jaldelix.lte.data.LocationData;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.jaldelix.JaldeLixReportManager;

/** Turns a location fix into the location row of one LTE snapshot. */
public class LteLocationDataConverter {
    public final JaldeLixReportManager ageEstimator;

    public LteLocationDataConverter() {
        this.ageEstimator = ((AppComponent) AppComponentHolder.instance.component).createLogSink();
    }

    /** Returns null for a null location; otherwise the row is attached to the given snapshot. */
    public LocationData toData(Location location, long timestamp, JaldeLixLteId jaldeLixLteId) {
        if (location == null) {
            return null;
        }
        LocationData locationData = new LocationData(timestamp);
        locationData.setLongitude((float) location.getLongitude());
        locationData.setLatitude((float) location.getLatitude());
        locationData.setLocationTimestamp(location.getTime());
        locationData.setLocationDelay(ageEstimator.getTimeDifferenceSeconds(timestamp, location));
        locationData.setPrecision(location.hasAccuracy() ? location.getAccuracy() : null);
        locationData.setAltitude(location.hasAltitude() ? (float) location.getAltitude() : null);
        locationData.setJaldeLixLteId(jaldeLixLteId);
        return locationData;
    }
}
