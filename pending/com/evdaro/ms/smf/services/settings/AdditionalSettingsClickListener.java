package com.evdaro.ms.smf.services.settings;

import android.view.View;

import androidx.activity.ComponentActivity;

import app.diagnostics.j_2;

/**
 * Click handler for the additional settings screen that forwards the click to the activity's
 * component.
 */
public final class AdditionalSettingsClickListener
        implements View.OnClickListener {
    public final AdditionalSettingsActivity activity;

    public AdditionalSettingsClickListener(AdditionalSettingsActivity additionalSettingsActivity) {
        this.activity = additionalSettingsActivity;
    }

    @Override
    public final void onClick(View view) {
        ComponentActivity componentActivity = this.activity;
        int defaultValue = AdditionalSettingsActivity.defaultValue;
        j_2.j(componentActivity, "this$0");
        componentActivity.g.b();
    }

}
