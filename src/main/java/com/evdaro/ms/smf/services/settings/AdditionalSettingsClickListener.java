package com.evdaro.ms.smf.services.settings;

import android.view.View;

/**
 * Click handler for the additional settings screen that goes back, as the activity's back
 * button does.
 */
public final class AdditionalSettingsClickListener
        implements View.OnClickListener {
    public final AdditionalSettingsActivity activity;

    public AdditionalSettingsClickListener(AdditionalSettingsActivity additionalSettingsActivity) {
        this.activity = additionalSettingsActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.getOnBackPressedDispatcher().onBackPressed();
    }

}
