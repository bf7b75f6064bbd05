/*
 * Shared machinery for location sources. Listeners register with their own request parameters, and
 * the provider merges them into one set by taking the smallest update interval, fastest interval
 * and priority code across all listeners, never above the DEFAULT values. When the merged set
 * changes and the provider is started, subclasses are asked to re-request updates on the handler
 * thread's looper. Each incoming fix is cached with its time and passed to every registered
 * listener, and getFreshLocation serves that cache only while it is at most 32 minutes old.
 * stopProvider clears the cache and quits the handler thread.
 */
package app.location2;

import android.location.Location;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.location.LocationRequest;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import fusedlocation.LocationUpdateListener;

import logging.Logger2;

public abstract class BaseLocationProvider {
    /**
     * Keyed by listener, so registering the same listener again replaces its parameters; guarded
     * by its own monitor rather than by the provider's lock.
     */
    public final Map<LocationUpdateListener, LocationRequestParameters> listeners = new HashMap<>();
    public HandlerThread handlerThread;
    /**
     * Last merged set; it starts as DEFAULT, so a merge that yields DEFAULT triggers no
     * re-request.
     */
    public LocationRequestParameters parameters = LocationRequestParameters.DEFAULT;
    public boolean started;

    public Location lastLocation;
    /**
     * Milliseconds on the elapsedRealtime clock; subclasses may set it from the fix's own time, so
     * it can be earlier than the moment the fix was cached.
     */
    public long lastLocationTime;

    /**
     * Gets fresh location if available.
     *
     * @return fresh location if available, null if not
     */
    public synchronized Location getFreshLocation() {
        long now = SystemClock.elapsedRealtime();
        // Window of 1,920,000 ms, i.e. 32 minutes: a fix cached at t=0 is returned until now
        // passes 1,920,000, then null is returned.
        long oldestAllowedTime = now - 1_920_000L;
        if (lastLocation != null) {
            if (oldestAllowedTime <= lastLocationTime) {
                return lastLocation;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Re-requests location updates with the current parameters if the provider is started.
     *
     * @return current location request params
     */
    public synchronized LocationRequestParameters reapplyParameters() {
        if (started) {
            // Precondition: handlerThread must be set whenever started is true.
            requestLocationUpdates(parameters, handlerThread.getLooper());
        }
        return parameters;
    }

    /**
     * Request location updates.
     *
     * @param parameters the parameters
     * @param looper     the looper
     */
    public abstract void requestLocationUpdates(LocationRequestParameters parameters, Looper looper);

    /**
     * Request single location.
     *
     * @return the location
     */
    public Location requestSingleLocation() {
        final CountDownLatch locationLatch = new CountDownLatch(1);
        // The 5,000 ms interval and 1,000 ms fastest interval pull the merged parameters down
        // while this listener is registered, e.g. from DEFAULT's 1,800,000/60,000 to 5,000/1,000.
        LocationRequestParameters parameters = LocationRequestParameters.ofAccuracy(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        LatchLocationListener locationListener = new LatchLocationListener(locationLatch);
        registerListener(locationListener, parameters);
        try {
            // Returns after the first fix or after 4,900 ms, whichever comes first; the result of
            // the wait is not checked.
            locationLatch.await(4900, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.getStackTrace();
        } finally {
            unregisterListener(locationListener);
        }
        // The cache may hold a fix from before this request, so the result can be up to 32 minutes
        // old, or null if no fix arrived and none was cached.
        return getFreshLocation();
    }

    public LocationRequestParameters registerListener(LocationUpdateListener listener, LocationRequestParameters listenerParameters) {
        Logger2.tree.log("New location listeners registered with location request parameters: " + listenerParameters);
        synchronized (this.listeners) {
            this.listeners.put(listener, listenerParameters);
        }
        // Called outside the listeners lock; the merge takes that lock itself and may trigger a
        // re-request.
        LocationRequestParameters resultParameters = this.mergeRequestParameters();
        return resultParameters;
    }

    public void requestLocationUpdates(LocationUpdateListener listener, LocationRequestParameters listenerParameters) {
        registerListener(listener, listenerParameters);
    }

    public void cancelRequest(LocationUpdateListener listener) {
        unregisterListener(listener);
    }

    /**
     * Removing a listener that was never registered changes nothing, but the parameters are still
     * re-merged.
     */
    public LocationRequestParameters unregisterListener(LocationUpdateListener listener) {
        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
        LocationRequestParameters resultParameters = this.mergeRequestParameters();
        return resultParameters;
    }

    public final LocationRequestParameters mergeRequestParameters() {
        LocationRequestParameters resultParameters;
        synchronized (this.listeners) {
            Collection locationRequestParametersCollection = this.listeners.values();
            long estimatedInterval = LocationRequestParameters.DEFAULT.updateInterval;
            long estimatedFastestInterval = LocationRequestParameters.DEFAULT.fastestUpdateInterval;
            int estimatedLocationAccuracy = LocationRequestParameters.DEFAULT.locationAccuracy;
            Iterator i = locationRequestParametersCollection.iterator();
            while (i.hasNext()) {
                LocationRequestParameters param = (LocationRequestParameters) i.next();
                // Lower priority codes mean higher accuracy (PRIORITY_HIGH_ACCURACY is 100,
                // BALANCED 102), so the minimum serves the most demanding listener; with no
                // listeners, the result equals DEFAULT.
                if (param.updateInterval <= estimatedInterval) {
                    estimatedInterval = param.updateInterval;
                }
                if (param.fastestUpdateInterval <= estimatedFastestInterval) {
                    estimatedFastestInterval = param.fastestUpdateInterval;
                }
                if (param.locationAccuracy <= estimatedLocationAccuracy) {
                    estimatedLocationAccuracy = param.locationAccuracy;
                }
            }
            resultParameters = new LocationRequestParameters(estimatedInterval, estimatedFastestInterval, estimatedLocationAccuracy);
        }
        // Only a change re-requests updates, so repeated registrations with identical parameters
        // cause no extra request.
        if (!parameters.equals(resultParameters)) {
            parameters = resultParameters;
            reapplyParameters();
        }
        return parameters;
    }

    /**
     * On location changed.
     *
     * @param location the location
     */
    public synchronized void onLocationChanged(Location location) {

        if (location != null) {
            lastLocation = location;
            lastLocationTime = SystemClock.elapsedRealtime();
            Logger2.tree.log(String.format("New location provided: %s, by: %s", location, getClass().getSimpleName()));
            synchronized (listeners) {
                // Iterates a copy of the keys, so a listener that unregisters itself during its
                // callback on this thread does not disturb the iteration.
                Iterator i = (new HashSet<>(listeners.keySet())).iterator();
                while (i.hasNext()) {
                    LocationUpdateListener listener = (LocationUpdateListener) i.next();
                    listener.onLocationChanged(location);
                }
            }
        }
    }

    /**
     * Stop provider.
     */
    public synchronized void stopProvider() {
        if (started) {
            handlerThread.quit();
            started = false;
            // With the time zeroed and the cache nulled, getFreshLocation returns null until a new
            // fix arrives.
            lastLocationTime = 0;
            lastLocation = null;
            stopUpdates();
        }
    }

    /**
     * Stop updates.
     */
    public abstract void stopUpdates();

    /**
     * Load last known location.
     */
    public abstract void loadLastKnownLocation();

}
