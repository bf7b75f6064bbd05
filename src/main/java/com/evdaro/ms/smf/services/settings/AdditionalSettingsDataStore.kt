/*
 * Supplies the preference screen's switch values from app stores instead of default
 * SharedPreferences. "location" goes through PreferenceStore and "app_usage" through
 * app.prefs.PreferenceStore, each fetched lazily and null when no context was given.
 */
package com.evdaro.ms.smf.services.settings

import android.content.Context
import androidx.preference.PreferenceDataStore
import com.evdaro.ms.smf.services.PreferenceStore

class AdditionalSettingsDataStore(val context: Context?) : PreferenceDataStore() {

    val preferences = lazy {
        context?.let { PreferenceStore.getInstance(it) }
    }

    val pref = lazy {
        context?.let { app.prefs.PreferenceStore.getInstance(it) }
    }

    override fun putBoolean(key: String?, value: Boolean) {
        if (key == "location") {
            preferences.value?.let { it.prefs.edit().putBoolean("location", value).apply() }
        } else if (key == "app_usage") {
            pref.value?.setAppUsage(value)
        }
    }

    override fun getBoolean(key: String?, value: Boolean): Boolean {
        return if (key == "location") {
            // With a null context, location reads as true and app usage as false. Other keys
            // return the caller's default, and putBoolean drops them.
            preferences.value?.isLocationEnabled ?: true
        } else if (key == "app_usage") {
            pref.value?.isAppUsageEnabled() ?: false
        } else value
    }
}
