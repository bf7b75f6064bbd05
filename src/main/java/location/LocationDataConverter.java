/*
 * Converts an Android Location into NrLocationData stamped with the given timestamp, copying
 * coordinates, fix time, age and accuracy. Coordinates and altitude are narrowed from double to
 * float. Each optional reading the Location lacks is filled with -99999.0F, so every field of the
 * record is set.
 */
package location;

import android.location.Location;
import android.os.Build;

import com.valsaro.coverage.jaldelix.nr5G.data.devicedefault.NrLocationData;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.jaldelix.JaldeLixReportManager;

public class LocationDataConverter extends DataConverter<Location, NrLocationData> {
    public JaldeLixReportManager ageEstimator;

    public LocationDataConverter() {
        // Requires the application component to be set up before construction; the cast throws if
        // the holder's component is not an AppComponent.
        this.ageEstimator = ((AppComponent) AppComponentHolder.instance.component).createLogSink();
    }

    @Override
    public NrLocationData createData(Location location, long timestamp) {
        NrLocationData nrLocationData = new NrLocationData(timestamp);
        nrLocationData.setLongitude((float) location.getLongitude());
        nrLocationData.setLatitude((float) location.getLatitude());
        nrLocationData.setLocationTimestamp(location.getTime());
        // The age is the report manager's count of seconds between the event timestamp and the
        // fix, cut to int.
        nrLocationData.setLocationAge(
                (int) this.ageEstimator.getTimeDifferenceSeconds(timestamp, location));
        if (location.hasAccuracy())
            nrLocationData.setPrecision(location.getAccuracy());
        else
            nrLocationData.setPrecision(-99999.0F);

        if (location.hasAltitude())
            nrLocationData.setAltitude((float) location.getAltitude());
        else nrLocationData.setAltitude(-99999.0F);

        // getVerticalAccuracyMeters exists only from API level O (26). The short-circuit keeps
        // older devices from calling it, so they always get the fallback value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && location.hasVerticalAccuracy())
            nrLocationData.setAltitudePrecision(location.getVerticalAccuracyMeters());
        else nrLocationData.setAltitudePrecision(-99999.0F);

        return nrLocationData;
    }
}
