package com.evdaro.ms.smf.services

import android.content.Context

/** The two-factor code sent to the subscriber and the time it was sent. */
class SmfPreferences private constructor(context: Context) {
    private val prefs = PreferenceStore.getInstance(context).twoFactorPrefs

    fun getCode(): String? = prefs.getString("code", null)

    fun setCode(code: String?) = prefs.edit().putString("code", code).apply()

    fun getTimestamp(): Long = prefs.getLong("timestamp", 0L)

    fun setTimestamp(timestamp: Long) = prefs.edit().putLong("timestamp", timestamp).apply()

    companion object {
        @JvmStatic
        fun getInstance(context: Context): SmfPreferences = SmfPreferences(context.applicationContext)
    }
}
