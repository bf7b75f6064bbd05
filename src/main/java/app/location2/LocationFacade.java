/*
 * Picks a location provider once, at construction: the Play services one when the availability
 * check returns SUCCESS, otherwise the framework LocationManager one. It then exposes that
 * provider's cached fresh fix. Both provider and locationClient refer to the same object.
 */
package app.location2;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.common.ConnectionResult;

import app.component.AppComponent;
import app.component.AppComponentHolder;

import crypto.StringCipher;

import com.google.android.gms.common.GoogleApiAvailability;

public class LocationFacade {

    static {
        new Location("");
    }

    public Context context;
    public StringCipher cipher;
    public BaseLocationProvider provider;
    public BaseLocationProvider locationClient;
    public boolean enabled;

    public LocationFacade() {
        AppComponent component = (AppComponent) AppComponentHolder.instance.component;
        context = component.contextProvider.get();
        cipher = component.mapperProvider.get();

        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            provider = new PlayServicesLocationProvider(context);
        } else {
            provider = new SystemLocationProvider(context);
        }
        locationClient = provider;
    }

    public Location getLocation() {
        // enabled starts false, so this returns null until a caller sets it to true.
        if (!enabled) {
            return null;
        }

        return provider.getFreshLocation();
    }
}
