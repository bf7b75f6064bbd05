/*
 * Builds the settings screen from R.xml.additional_settings, backed by
 * AdditionalSettingsDataStore. It hides the "location" switch unless the "csdk_enabled" argument
 * is true.
 */
package com.evdaro.ms.smf.services.settings

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import com.valsaro.ms.smf.carrierhub.R
import logging.Logger2

class AdditionalSettingsFragment : PreferenceFragmentCompat() {

    var csdkEnabled = false

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Set before inflation so the switches take their initial values from the data store.
        preferenceManager.preferenceDataStore = AdditionalSettingsDataStore(context?.applicationContext)
        setPreferencesFromResource(R.xml.additional_settings, rootKey)
        arguments?.let {
            // A missing key yields false, which hides the location switch.
            csdkEnabled = it.getBoolean("csdk_enabled")
        }

        Logger2.log("show location toggle=%s", csdkEnabled)
        if(!csdkEnabled) {
            val findPref = findPreference<SwitchPreferenceCompat>("location")
            if (findPref?.isVisible == true)
                findPref.isVisible = false
        }

    }
}
