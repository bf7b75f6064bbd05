/*
 * Asks the location client for one fix on behalf of a report and, when it arrives, rebroadcasts it
 * locally under an action chosen by the subclass's module type. requestLocation registers a
 * LocationUpdateListener and posts a timed cancel on the main-thread handler, keyed by that
 * listener. Whichever comes first wins, because the listener cancels its own request and its
 * pending timeout once it fires. The constructor fills the fields through component injection, so
 * locationManager and context are set before requestLocation or any callback runs.
 */
package com.valsaro.coverage.jaldelix;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import broadcast.LocalBroadcasts;

import com.valsaro.coverage.velretia.HsReportBaseData;

import app.component.AppComponent;
import app.component.AppComponentHolder;

import listeners.LocationChangeListener;

import app.location2.LocationFacade;
import app.location2.LocationRequestParameters;

import app.alarm.AlarmScheduler;

import com.valsaro.coverage.frameworks.tmocommons.network.CommonNetworkUtils;

public abstract class JaldeLixIntentHandler {

    public AlarmScheduler settings;
    public CommonNetworkUtils repository;
    public Context context;
    public final Handler timeoutHandler;
    public LocationFacade locationManager;

    /**
     * The handler is bound to the main looper, so timeouts fire there whatever thread calls
     * requestLocation.
     */
    public JaldeLixIntentHandler() {
        ((AppComponent) AppComponentHolder.instance.component).injectIntentHandler(this);
        timeoutHandler = new Handler(Looper.getMainLooper());
    }

    public void requestLocation(final HsReportBaseData spaceDiagnosticsData, String requestEventAction) {
        LocationRequestParameters locationRequestParameters =
                LocationRequestParameters.ofAccuracy(102);
        LocationUpdateListener locationListener = new LocationUpdateListener(spaceDiagnosticsData, requestEventAction);
        // The same listener instance is also the token for the timeout posted below, so both must
        // use this one object.
        locationManager.locationClient.requestLocationUpdates(locationListener, locationRequestParameters);

        final LocationUpdateListener listener = locationListener;

        // Cancels only the captured listener's request; if a fix already arrived, the listener has
        // removed this runnable by its token, so it never runs.
        class CancelListenerRunnable implements Runnable {

            @Override
            public void run() {
                locationManager.locationClient.cancelRequest(listener);
            }
        }

        // Stop waiting for a location update after 55 seconds
        timeoutHandler.postAtTime(new CancelListenerRunnable(), listener, SystemClock.uptimeMillis() + 55000L);
    }

    public static void logLocation(double latitude, double longitude, double accuracy,
                                   String location, JaldeLixLogType logType) {
        String result = String.format(logType.name + " location lat: %f, long: %f, accuracy: %f, provider: %s",
                latitude, longitude, accuracy, location);
    }

    public abstract JaldeLixModule.Type getType();

    public class LocationUpdateListener implements LocationChangeListener {

        public final HsReportBaseData report;
        public final String requestAction;

        public LocationUpdateListener(HsReportBaseData spaceDiagnosticsData, String requestAction) {
            report = spaceDiagnosticsData;
            this.requestAction = requestAction;
        }

        /**
         * Labels the fix by its accuracy radius in metres: 30 gives IMPROVED, while 45 or more,
         * e.g. 60, gives INACCURATE.
         */
        @Override
        public void onLocationChanged(Location location) {
            JaldeLixLogType prefix = JaldeLixLogType.IMPROVED;
            if (location.getAccuracy() >= 45) {
                prefix = JaldeLixLogType.INACCURATE;
            }

            logLocation(location.getLatitude(), location.getLongitude(), location.getAccuracy(),
                    location.getProvider(), prefix);

            JaldeLixModule.Type type = getType();
            long reportId = report.getId();
            String requestEventAction = requestAction;

            LocalBroadcasts localBroadcasts = LocalBroadcasts.getInstance(context);
            Intent intent;

            // Each Type value maps to its own broadcast action, so receivers for one module do not
            // see another module's fixes.
            switch (type) {
                case VOICE:
                    intent = new Intent("VOICE_LOCATION_UPDATED_EVENT");

                    break;
                case SCAN:
                    intent = new Intent("SCAN_LOCATION_UPDATED_EVENT");

                    break;
                case LTE:
                    intent = new Intent("LTE_LOCATION_UPDATED_EVENT");

                    break;
                case NR5G:
                    intent = new Intent("NR5G_LOCATION_UPDATED_EVENT");

                    break;
                default:
                    intent = new Intent("");
                    break;
            }
            // The report id, requesting action and type name travel with the Location, so
            // receivers can tie the fix to the report that asked for it.
            intent.putExtra("ECHO_LOCATE_TYPE", type.name());
            intent.putExtra("REQUESTING_EVENT_ID", reportId);
            intent.putExtra("REQUESTING_EVENT_ACTION", requestEventAction);
            intent.putExtra("LOCATION", location);
            localBroadcasts.sendBroadcast(intent);

            // Cancelling here stops further updates once one fix is delivered; removing the
            // timeout afterwards keeps the cancel runnable from firing later.
            if (locationManager != null) {
                locationManager.locationClient.cancelRequest(this);
            }

            // Passing this listener as the token clears only this request's pending timeout;
            // other requests still waiting keep theirs.
            timeoutHandler.removeCallbacksAndMessages(this);
        }

    }

    /**
     * Labels for location log text; the string given to each constant, not the constant's name,
     * becomes the prefix.
     */
    public enum JaldeLixLogType {
        DEFAULT("default"),
        IMPROVED("improved"),
        INACCURATE("inaccurate"),
        TIMEOUT("improved with timeout"),
        LAST_KNOWN("improved last known");

        private final String name;

        JaldeLixLogType(String s) {
            name = s;
        }
    }


}
