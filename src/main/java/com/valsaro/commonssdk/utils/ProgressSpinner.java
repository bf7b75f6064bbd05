/*
 * Wraps an uncancelable AlertDialog built from the progress_dialog layout as a blocking progress
 * indicator. The constructor configures the window. After that, show, hide and dismiss act on the
 * dialog only while the context is a live Activity.
 */
package com.valsaro.commonssdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.valsaro.ms.smf.carrierhub.R;

@Keep
public class ProgressSpinner {

    public Dialog dialog;

    public Context context;

    public TextView progressText;

    public ProgressBar progressBar;

    public ProgressSpinner(Context context, boolean clearBackground) {
        this.context = context;
        dialog = new AlertDialog.Builder(context).setView(R.layout.progress_dialog).create();
        // With a clear background, only the window background is made transparent; the dialog is
        // not shown, and progressText and progressBar stay null.
        if (clearBackground)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        else {
            // The dialog is shown before findViewById so the layout views exist to be looked up;
            // this also makes the spinner visible during construction.
            dialog.show();
            progressText = dialog.findViewById(R.id.progress_text);
            progressBar = dialog.findViewById(R.id.pb);
            // Fixed size in pixels: 800 wide by 350 high.
            dialog.getWindow().setLayout(800, 350);
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.dialogcorner));
            progressText.setVisibility(View.VISIBLE);
        }
        ProgressSpinnerSettings settings = new ProgressSpinnerSettings(context);
        if(settings.isClearBackgroundEnabled()) {
            clearBackground();
        }
        dialog.setCancelable(false);  // disable dismiss by tapping outside of the dialog
    }

    public void show() {
        if (canUpdateUI()) {
            dialog.show();
        }
    }

    /**
     * False for a non-Activity context, so show, hide and dismiss then do nothing.
     */
    private boolean canUpdateUI() {
        return context instanceof Activity && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed();
    }

    public void clearBackground() {
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void hide() {
        if (canUpdateUI()) {
            dialog.hide();
        }
    }

    public void dismiss() {
        if (canUpdateUI()) {
            dialog.hide();
            dialog.dismiss();
        }
    }
}
