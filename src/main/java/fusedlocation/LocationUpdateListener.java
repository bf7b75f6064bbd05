package fusedlocation;

import android.location.Location;

/** Receives each new location a location provider delivers. */
public interface LocationUpdateListener {
    void onLocationChanged(Location location);
}
