package com.evdaro.ms.smf.services;

import androidx.fragment.app.FragmentManager;

import com.valsaro.ms.smf.carrierhub.R;

// Fragment back stack listener: When the back stack is empty, set the activity title.
public final class BackStackTitleListener implements FragmentManager.OnBackStackChangedListener {
    public final PreferencesActivity activity;

    public BackStackTitleListener(PreferencesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBackStackChanged() {
        // A count of zero means the stack is empty, so the title is reset only then.
        if (activity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
            activity.setTitle(R.string.app_name);
        }
    }
}
