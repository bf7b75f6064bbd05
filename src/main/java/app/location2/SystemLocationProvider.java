/*
 * Framework LocationManager implementation of BaseLocationProvider, chosen by LocationFacade when
 * Play services are unavailable. At construction it lists the providers matching medium accuracy
 * and low power, whether enabled or not. Updates are requested only from the network provider, and
 * the onLocationChanged(Location) inherited from the base class serves as the LocationListener
 * callback that caches fixes and passes them to listeners.
 */
package app.location2;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;

public class SystemLocationProvider extends BaseLocationProvider implements LocationListener {
    public final LocationManager locationManager;

    public final List<String> providers;

    public SystemLocationProvider(Context context) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_MEDIUM);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // Passing false includes disabled providers, so the list may name providers that deliver
        // nothing.
        providers = this.locationManager.getProviders(criteria, false);
    }

    @Override
    public void requestLocationUpdates(LocationRequestParameters requestParameters, Looper looper) {
        int index = providers.indexOf(LocationManager.NETWORK_PROVIDER);
        // If the network provider is not in the list, nothing is requested. Only updateInterval is
        // used, with a minimum distance of 0 so that any movement qualifies.
        if (index != -1) {
            locationManager.requestLocationUpdates(providers.get(index), requestParameters.updateInterval, 0.0F, this, looper);
        }
    }

    @Override
    public void stopUpdates() {
        locationManager.removeUpdates(this);
    }

    @Override
    public synchronized void loadLastKnownLocation() {
        // Each provider with a cached fix overwrites the cache, so the last such provider in the
        // list wins. The timestamp is the time of the fix, not of loading.
        for (String provider : providers) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                lastLocation = location;
                lastLocationTime = location.getElapsedRealtimeNanos() / 1_000_000L;
            }
        }
        reapplyParameters();
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
