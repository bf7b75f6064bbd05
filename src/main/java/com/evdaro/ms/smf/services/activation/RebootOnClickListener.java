/*
 * Dialog button listener that reboots the device with the reason "activation" when the app holds
 * the REBOOT permission and a PowerManager is available; in every other case it calls
 * finishSuccess on the activity.
 */
package com.evdaro.ms.smf.services.activation;

import android.content.Context;
import android.content.DialogInterface;
import android.os.PowerManager;

public final class RebootOnClickListener implements DialogInterface.OnClickListener {
    public final AccessActivity activity;

    public RebootOnClickListener(AccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int selection) {
        AccessActivity activity = this.activity;
        // A result of 0 is PackageManager.PERMISSION_GRANTED.
        if(activity.getPackageManager().checkPermission("android.permission.REBOOT", activity.getPackageName()) == 0) {
            PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            if(powerManager != null)
                powerManager.reboot("activation");
            else
                activity.finishSuccess();
        } else {
            activity.finishSuccess();
        }
    }
}
