/*
 * Runnable that stores the requested enabled state on the location facade, then starts or stops
 * its provider. Without fine location permission, a running provider is stopped. With permission,
 * a running provider is stopped when disabled, and a stopped one is started when enabled.
 */
package app.location;

import android.Manifest;
import android.os.HandlerThread;

import com.valsaro.coverage.frameworks.tmocommons.permission.PermissionUtil;

import app.location2.BaseLocationProvider;

public class LocationStarter implements Runnable {
    public final LocationDependencies owner;
    public final boolean enabled;

    @Override
    public void run() {
        owner.locationProvider.enabled = enabled;
        BaseLocationProvider currentProvider = owner.locationProvider.provider;
        boolean started;
        // The started flag is read under the provider's monitor, the same monitor the start path
        // uses.
        synchronized (currentProvider) {
            started = currentProvider.started;
        }

        if (new PermissionUtil().checkPermission(owner.locationProvider.context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (started && !enabled){
                owner.locationProvider.provider.stopProvider();
            } else if (!started && enabled && new PermissionUtil().checkPermission(owner.locationProvider.context, Manifest.permission.ACCESS_FINE_LOCATION) &&
                    owner.locationProvider.enabled) {
                BaseLocationProvider provider = owner.locationProvider.provider;
                synchronized (provider) {
                    // Re-checking inside the lock stops two concurrent runs from each creating a
                    // handler thread.
                    if (!provider.started) {
                        provider.started = true;
                        (provider.handlerThread = new HandlerThread(String.format("LOCATION_PROVIDER_THREAD (%s)",
                                provider.getClass().getSimpleName()), 10)).start();
                        // Runs after the thread is started.
                        provider.reapplyParameters();
                    } else {
                        String.format("Location provider: %s already started", provider.getClass().getName());
                    }
                }
            }
        } else if (started) {
            owner.locationProvider.provider.stopProvider();
        }
    }

    public LocationStarter(LocationDependencies owner, boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }
}
