package app.handler;

import android.location.Location;
import android.os.SystemClock;

import com.valsaro.coverage.jaldelix.JaldeLixIntentHandler;
import com.valsaro.coverage.jaldelix.JaldeLixModule;

/**
 * Base of the scan handlers: each app event records the boot-relative time and the last fresh
 * location, which the report built for the event then carries.
 */
public abstract class ScanIntentHandler extends JaldeLixIntentHandler {
    public Location lastLocation;
    public long timeSinceBoot;

    public void onAppEvent(long timestamp) {
        timeSinceBoot = SystemClock.elapsedRealtime();
        lastLocation = locationManager != null ? locationManager.getLocation() : null;
    }

    /** Starts a scan for an event that happened at the given time. */
    public void startScan(long timestamp) {
        onAppEvent(timestamp);
    }

    @Override
    public JaldeLixModule.Type getType() {
        return JaldeLixModule.Type.SCAN;
    }
}
