/*
 * When the dialog appears, links its neutral button to a DetailsToggleListener over the given text
 * view, so that button shows or hides the details.
 */
package com.evdaro.ms.smf.services.activation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

public final class DetailsDialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final TextView detailsView;

    public DetailsDialogShowListener(AlertDialog alertDialog, TextView textView) {
        this.dialog = alertDialog;
        this.detailsView = textView;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        AlertDialog dialog = this.dialog;
        TextView detailsView = this.detailsView;
        int DEFAULT_VALUE = ErrorDialogFragment.DEFAULT_VALUE;
        // Setting the handler on the button itself replaces the dialog's own click handling, so
        // this button toggles the details instead of dismissing the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new DetailsToggleListener(detailsView));
    }
}
