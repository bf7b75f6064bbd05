/*
 * Fused-location implementation of BaseLocationProvider built on Google Play services.
 * requestLocationUpdates turns the merged parameters into a LocationRequest and registers one
 * callback, which forwards the last fix of each result to the base class's onLocationChanged on
 * the given looper. On connection it loads the last known fix into the base cache and then
 * reapplies the current parameters. A failed connection stops the provider, and stopUpdates
 * removes the same callback object, which is why that callback is held in a final field.
 */
package app.location2;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.valsaro.coverage.frameworks.tmocommons.permission.PermissionUtil;

import java.util.List;

import fusedlocation.LocationUpdateListener;

import logging.Logger2;

public class PlayServicesLocationProvider extends BaseLocationProvider implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationUpdateListener {
    public final LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            List<Location> locations = locationResult.getLocations();
            int size = locations.size();
            Location location;
            // An empty result yields null, which onLocationChanged ignores; otherwise the last
            // element of the list is taken.
            if (size == 0) {
                location = null;
            } else {
                location = locations.get(size - 1);
            }
            PlayServicesLocationProvider.this.onLocationChanged(location);
        }
    };
    public Context context;

    public PlayServicesLocationProvider(Context context) {
        this.context = context;
    }

    @Override
    public void requestLocationUpdates(LocationRequestParameters requestParameters, Looper looper) {
        int accuracy = requestParameters.locationAccuracy;
        // The same four priority codes that LocationRequestParameters accepts: 100 high accuracy,
        // 102 balanced, 104 low power, 105 no power.
        if (accuracy != 100 && accuracy != 102 && accuracy != 104 && accuracy != 105) {
            throw new IllegalArgumentException("invalid quality: " + accuracy);
        }
        long interval = requestParameters.updateInterval;
        LocationRequest.Builder builder = new LocationRequest.Builder(accuracy, interval)
                .setMinUpdateIntervalMillis((long) (interval / 6.0));
        try {
            // Replaces the provisional value with the merged fastest interval, e.g. 60,000 ms for
            // DEFAULT; if the builder rejects it, the one-sixth value stays.
            builder.setMinUpdateIntervalMillis(requestParameters.fastestUpdateInterval);
        } catch (Throwable t) {
            Logger2.tree.log("Error while setting fastest interval");
        }
        LocationRequest locationRequest = builder.build();
        PermissionUtil permissionUtil = new PermissionUtil();
        if (permissionUtil.checkAllPermissions(context, permissionUtil.locationPermissions)) {
            // checkSelfPermission returns 0 for PERMISSION_GRANTED, so this returns only when both
            // fine and coarse location are denied.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != 0 &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != 0) {
                return;
            }
            try {
                // Callbacks run on the supplied looper; reapplyParameters passes the handler
                // thread's looper.
                LocationServices.getFusedLocationProviderClient(context)
                        .requestLocationUpdates(locationRequest, locationCallback, looper);
            } catch (IllegalStateException e) {
                e.getMessage();
            }
        } else {
            Logger2.tree.log("Location permissions [ACCESS_FINE_LOCATION & ACCESS_COARSE_LOCATION] are required to access device location");
        }

    }

    /**
     * Handles successful connect and requests last location
     * {@inheritDoc}
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        String methodName = Thread.currentThread().getName();
        boolean mainThread = (Looper.getMainLooper().getThread() == Thread.currentThread());

        IllegalArgumentException e = new IllegalArgumentException();
        // Throws when called on the main thread, so connection callbacks must arrive on another
        // thread.
        if (mainThread) {
            throw e;
        }

        PermissionUtil permissionUtil = new PermissionUtil();
        if (permissionUtil.checkAllPermissions(context, permissionUtil.locationPermissions)) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != 0 &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != 0) {
                return;
            }
            // Asks Play services for the last location; the result, which may be null, is cached
            // under the provider's lock on the main thread with the time of its fix, and updates
            // are re-requested if the provider is started.
            FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(context);
            client.getLastLocation().addOnSuccessListener(ContextCompat.getMainExecutor(context), location -> {
                synchronized (PlayServicesLocationProvider.this) {
                    PlayServicesLocationProvider.this.lastLocation = location;
                    // Nanoseconds become milliseconds on the same clock as
                    // SystemClock.elapsedRealtime, e.g. 5,000,000,000 ns becomes 5,000 ms, which
                    // keeps getFreshLocation's comparison consistent; a null fix records 0.
                    PlayServicesLocationProvider.this.lastLocationTime = location == null ? 0 : location.getElapsedRealtimeNanos() / 1_000_000L;
                }
                // Called outside the synchronized block; reapplyParameters takes the lock itself
                // and requests updates only when started.
                PlayServicesLocationProvider.this.reapplyParameters();
            });
        } else {
            Logger2.tree.log("Location permissions [ACCESS_FINE_LOCATION & ACCESS_COARSE_LOCATION] " +
                    "are required to access device location");
        }

    }

    @Override
    public void onConnectionSuspended(int cause) {
        Logger2.tree.log("Google Play service connection suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        String message = String.format("Google Play service connection failed, reason: %s, code: %d", result.getErrorMessage(), result.getErrorCode());
        Logger2.tree.log(message);
        // Clears the cache, quits the handler thread and removes the callback, but only if the
        // provider is started.
        stopProvider();
    }

    @Override
    public void stopUpdates() {
        // Removes the callback registered by requestLocationUpdates; the outcome is not checked.
        LocationServices.getFusedLocationProviderClient(context).removeLocationUpdates(locationCallback);
    }

    @Override
    public void loadLastKnownLocation() {
    }

}
