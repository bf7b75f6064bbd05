/*
 * Stateless dialog button listener, shared through the single INSTANCE, that dismisses whichever
 * dialog sent the click, whatever button was pressed.
 */
package com.evdaro.ms.smf.services.activation;

import android.content.DialogInterface;

public final class DismissOnClickListener implements DialogInterface.OnClickListener {
    public static final DismissOnClickListener INSTANCE = new DismissOnClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int selection) {
        int DEFAULT_VALUE = ErrorDialogFragment.DEFAULT_VALUE;
        dialogInterface.dismiss();
    }
}
