/*
 * Wraps two private SharedPreferences files and exposes typed properties over keys in the first.
 * Setters write asynchronously through apply(). Missing keys read as 0, -1 or true.
 */
package com.evdaro.ms.smf.services

import android.content.Context
import android.content.SharedPreferences

class PreferenceStore private constructor(context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences("agoop", Context.MODE_PRIVATE)
    val twoFactorPrefs: SharedPreferences = context.getSharedPreferences("two_factor", Context.MODE_PRIVATE)

    var boostShieldNotification: Long
        get() = prefs.getLong("boost_shield_notification", 0)
        set(value) = prefs.edit().putLong("boost_shield_notification", value).apply()

    /**
     * Reads -1 until a value has been stored.
     */
    var subscriptionIndex: Int
        get() = prefs.getInt("subscription_index", -1)
        set(value) = prefs.edit().putInt("subscription_index", value).apply()

    var slotIndex: Int
        get() = prefs.getInt("slot_index", -1)
        set(value) = prefs.edit().putInt("slot_index", value).apply()

    val locationAccept: Long
        get() = prefs.getLong("location_accept", 0)

    val isLocationEnabled: Boolean
        get() = prefs.getBoolean("location", true)

    companion object {

        // Builds a new store on every call, so the lock only serialises construction and no
        // instance is shared between callers.
        fun getInstance(context: Context): PreferenceStore {
            return synchronized(this) {
                PreferenceStore(context)
            }
        }
    }
}
