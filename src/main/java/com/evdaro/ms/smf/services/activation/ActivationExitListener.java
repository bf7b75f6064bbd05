/*
 * Dialog button listener that, whichever button was pressed, calls finishSuccess on the held
 * activity, and does nothing when that activity reference is null.
 */
package com.evdaro.ms.smf.services.activation;

import android.content.DialogInterface;

public final class ActivationExitListener implements DialogInterface.OnClickListener {
    public final AccessActivity activity;

    public ActivationExitListener(AccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int selection) {
        if(activity != null) {
            int DEFAULT_VALUE = AccessActivity.DEFAULT_ZERO;
            activity.finishSuccess();
        }
    }
}
