package app.location2;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.constraintlayout.motion.widget.w_2;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.valsaro.coverage.frameworks.tmocommons.permission.PermissionUtil;

import java.util.List;

import apicalls.ApiCallMessage;
import apicalls.ApiManager;
import apicalls.ListenerRegistry;
import apicalls.TaskApiCallRunner;
import apicalls.TaskContinuation;
import apicalls.UnregisterListenerCall;

import apierrors.ExceptionMapper;

import checks.Checks;

import compat.BrandHelper;

import fusedlocation.FusedLocationClient;
import fusedlocation.LastLocationCall;
import fusedlocation.LocationResultCallback;
import fusedlocation.LocationUpdateListener;

import logging.Logger2;

import tasks.MainExecutors;
import tasks.SuccessListener;
import tasks.TaskCompleter;
import tasks.TaskSource;

/**
 * Location source backed by Play services. Updates arrive through the callback and feed the shared
 * cache.
 */
public class PlayServicesLocationProvider extends BaseLocationProvider implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationUpdateListener {
    public final LocationResultCallback locationCallback = new LocationResultCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // An empty result yields null, which onLocationChanged ignores. Otherwise the newest,
            // last entry is used.
            int size = locationResult.a.size();
            Location location;
            if (size == 0) {
                location = null;
            } else {
                List<Location> locations = locationResult.a;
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
        LocationRequest locationRequest = new LocationRequest();
        int accuracy = requestParameters.locationAccuracy;
        // Accepts only these four priority codes; any other value throws before a request is
        // built.
        if (accuracy != 100 && accuracy != 102 && accuracy != 104 && accuracy != 105) {
            throw new IllegalArgumentException(w_2.e(28, "invalid quality: ", accuracy));
        }
        locationRequest.a = accuracy;
        long interval = requestParameters.updateInterval;
        LocationRequest.w(interval);
        locationRequest.b = interval;
        // When no fastest interval has been set, it defaults to one sixth of the interval.
        // Example: 1,800,000 ms gives 300,000 ms.
        if (!locationRequest.d) {
            locationRequest.c = (long) (interval / 6.0);
        }
        // Failures when setting the fastest interval are only logged, and the request goes ahead
        // with the earlier value.
        try {
            long fastestInterval = requestParameters.fastestUpdateInterval;
            LocationRequest.w(fastestInterval);
            locationRequest.d = true;
            locationRequest.c = fastestInterval;
        } catch (NoSuchMethodError e) {
            // silent errors
            Logger2.tree.log("setFastestInterval method is not available");
        } catch (Throwable t) {
            Logger2.tree.log("Error while setting fastest interval");
        }
        PermissionUtil permissionUtil = new PermissionUtil();
        if (permissionUtil.checkAllPermissions(context, permissionUtil.locationPermissions)) {
            // The request is skipped unless at least one of fine or coarse location is granted.
            if (BrandHelper.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != 0 &&
                    BrandHelper.checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != 0) {
                return;
            }
            try {
                FusedLocationClient fusedLocationClient = new FusedLocationClient(context);
                fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, looper);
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

        // Calling on the main thread throws immediately.
        IllegalArgumentException e = new IllegalArgumentException();
        if (mainThread) {
            throw e;
        }

        PermissionUtil permissionUtil = new PermissionUtil();
        if (permissionUtil.checkAllPermissions(context, permissionUtil.locationPermissions)) {
            if (BrandHelper.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != 0 &&
                    BrandHelper.checkPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != 0) {
                return;
            }
            // Posts a last-location request to the Play services API manager
            GoogleApi api = new FusedLocationClient(context);
            LastLocationCall lastLocationCall = new LastLocationCall();
            TaskSource taskSource = new TaskSource<>();
            ApiManager apiManager = api.h;
            ExceptionMapper exceptionMapper = api.g;
            TaskApiCallRunner callRunner = new TaskApiCallRunner<>(0, lastLocationCall, taskSource, exceptionMapper);
            Handler handler = apiManager.handler;
            // Message code 4 posts the last-location call to the API manager's handler thread.
            handler.sendMessage(handler.obtainMessage(4, new ApiCallMessage(callRunner, apiManager.nextId.get(), api)));
            TaskCompleter locationTask = taskSource.task;
            SuccessListener successListener = new SuccessListener() {
                // Runs on the main executor. It caches the result with the current time, which may
                // be null, and re-requests updates if the provider is started.
                @Override
                public void onSuccess(Object result) {
                    Location location = (Location) result;
                    PlayServicesLocationProvider.this.lastLocation = location;
                    PlayServicesLocationProvider.this.lastLocationTime = SystemClock.elapsedRealtime();
                    PlayServicesLocationProvider.this.reapplyParameters();
                }
            };
            locationTask.addSuccessListener(MainExecutors.mainThread, successListener);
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
        // Any failure to connect stops the provider, which clears the cache and unregisters
        // updates.
        String message = String.format("Google Play service connection failed, reason: %s, code: %d", result.d, result.b);
        Logger2.tree.log(message);
        stopProvider();
    }

    @Override
    public void stopUpdates() {
        // Posts an unregister request for the location callback to the Play services API manager
        GoogleApi api = new FusedLocationClient(context);
        LocationResultCallback callback = this.locationCallback;
        String simpleName = LocationResultCallback.class.getSimpleName();
        // The key is the callback plus its type name; it must match the key used at registration
        // or nothing is removed.
        Checks.checkNotNull(callback, "Listener must not be null");
        Checks.checkNotEmpty(simpleName, "Listener type must not be empty");
        ListenerRegistry.Key listenerKey = new ListenerRegistry.Key<>(callback, simpleName);
        ApiManager apiManager = api.h;
        TaskSource taskSource = new TaskSource<>();
        UnregisterListenerCall unregisterCall = new UnregisterListenerCall(listenerKey, taskSource);
        Handler handler = apiManager.handler;
        // Message code 13 posts the unregister call; the outcome is passed to the continuation and
        // not checked here.
        handler.sendMessage(handler.obtainMessage(13, new ApiCallMessage(unregisterCall, apiManager.nextId.get(), api)));
        taskSource.task.continueWith(new TaskContinuation());
    }

    @Override
    public void loadLastKnownLocation() {
    }

}
