package com.evdaro.ms.smf.services.push;

import android.content.Context;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Google Play services cannot run under Robolectric: report it installed and current. */
@Implements(GoogleApiAvailability.class)
public class PlayServicesAvailable {
    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
