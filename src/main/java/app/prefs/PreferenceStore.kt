package app.prefs

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.evdaro.ms.smf.internal.util.EncryptionUtils
import org.json.JSONObject
import logging.Logger2
import java.lang.ref.WeakReference

/**
 * A single wrapper for SharedPreferences
 */
class PreferenceStore private constructor(context: Context) {

    companion object {

        /**
         * Keys which should be encrypted in the shared preferences.
         */
        private val encryptedKeys = arrayListOf(
            "gcm_registration_id",
            "gcm_reported_device_id",
            "gcm_reported_device_mdn",
            "quv_context_id",
            "deg_imsi",
            "deg_mdn",
            "deg_token",
            "deg_token_issued",
            "deg_token_expires",
            "cdma_nai",
            "cdma_msid",
            "cdma_nai",
            "euimid",
            "gid1",
            "gid2",
            "iccid",
            "lte_imsi",
            "msisdn",
            "isimImpi",
            "impu"
        )

        /**
         * Prefixes for keys which should be encrypted in the shared preferences.
         * Everything else is stored in plain text.
         */
        private val encryptedPrefixes = arrayListOf(
            "deg_service_response_",
            "deg_service_issued_",
            "cache_"
        )

        /**
         * Returns the installed version code, or -1 if the package lookup fails. On API 28 and
         * above the long code is truncated to Int, so only its low 32 bits are kept.
         */
        private fun getAppVersion(context: Context): Int {
            return try {
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                return if (Build.VERSION.SDK_INT >= 28)
                    packageInfo.longVersionCode.toInt()
                else
                    packageInfo.versionCode
            } catch (e: Exception) {
                Logger2.d(e, "Could not get package name")
                -1
            }
        }

        /**
         * Null or empty keys never match a prefix, so they are stored and read as plain text.
         */
        private fun hasEncryptedPrefix(key: String?): Boolean {
            return if (!key.isNullOrEmpty()) encryptedPrefixes.any { key.startsWith(it) } else false
        }

        @Synchronized
        fun getInstance(context: Context): PreferenceStore {
            return PreferenceStore(context)
        }
    }

    /**
     * Held weakly, so every read and write first checks that the context is still alive and does
     * nothing, or returns "", once it is gone.
     */
    val appContext: WeakReference<Context>

    val degPrefs = context.getSharedPreferences("deg", Context.MODE_PRIVATE)
    private val privatePrefs = context.getSharedPreferences("private", Context.MODE_PRIVATE)
    private val pushPrefs = context.getSharedPreferences("push", Context.MODE_PRIVATE)
    val smfPrefs = context.getSharedPreferences("smf", Context.MODE_PRIVATE)
    val connectionPrefs = context.getSharedPreferences("con", Context.MODE_PRIVATE)
    private val lockoutPrefs = context.getSharedPreferences("lockout", Context.MODE_PRIVATE)
    private val cachingPrefs = context.getSharedPreferences("caching", Context.MODE_PRIVATE)

    init {
        this.appContext = WeakReference(context.applicationContext)
    }


    /**
     * Anything other than "true" (case-insensitive), including an empty value, reads as false.
     */
    fun isAppUsageEnabled() = getString("smf", "app_usage").toBoolean()

    fun getPushServerUrl(): String {
        val url = getString("smf", "push_server_url")
        return if (url.isEmpty())
            "https://push.host-one.example"
        else
            url
    }

    fun getQuvPath(): String {
        val url = getString("smf", "quv_path")
        return if (url.isEmpty())
            "/quv"
        else
            url
    }

    fun getServerUrl(): String {
        val url = getString("smf", "server_url")
        return if (url.isEmpty())
            "https://main.host-one.example"
        else
            url
    }

    /**
     * An unset value counts as first usage, so this returns true until something stores "false".
     */
    fun isFirstAppUsage(): Boolean {
        val isFirstUsage: String = getString("smf", "first_app_usage")
        return if (isFirstUsage.isEmpty()) true else isFirstUsage.toBoolean()
    }

    fun setAppUsage(appUsage: Boolean) = putString("smf", "app_usage", appUsage.toString())

    fun getChubServerUrl(): String {
        val url = getString("smf", "chub_server_url")
        return if (url.isEmpty())
            "https://hub.host-two.example"
        else
            url
    }

    fun getDegHostname(): String {
        val hostName = getString("deg", "deg_sc_hostname")
        return if (hostName.isEmpty())
            "https://gateway.host-two.example/svc"
        else
            hostName
    }

    /**
     * Get boolean preference value.
     *
     * @param preference the name of the specific preferences to check
     * @param key the specific preference to obtain
     * @return true if preference is true, false otherwise
     */
    @Synchronized
    fun getBoolean(preference: String?, key: String): Boolean {
        // An empty or missing value reads as false, the same as an explicit "false".
        val str = getString(preference, key)
        return !str.isNullOrEmpty() && str.toBoolean()
    }

    /**
     * Gets the registration id.
     *
     * @return registration id, or empty string if there is no existing
     * registration ID.
     */
    val registrationId: String
        get() {
            var registrationId = getString("push", "gcm_registration_id")
            if (registrationId.isEmpty()) {
                Logger2.log("Registration not found.")
                return ""
            }

            /*
             * Check if app was updated; if so, clear the registration ID.
             */
            var registeredVersion = Int.MIN_VALUE
            // Int.MIN_VALUE stays in place when the stored version is empty or not a number, which
            // never equals a real version code or -1, so the ID is treated as stale.
            synchronized(this) {
                val regVersion = getString("push", "gcm_app_version")
                if (regVersion.isNotEmpty()) {
                    try {
                        registeredVersion = regVersion.toInt()
                    } catch (e: NumberFormatException) {
                        Logger2.d(e, "Failed to convert value to integer: %s", regVersion)
                    }
                }
            }
            val context = appContext.get() ?: return ""
            val currentVersion = getAppVersion(context)
            // Any change of app version, including a downgrade, hides the stored ID so the caller
            // registers again. The stored value itself is left in place.
            if (registeredVersion != currentVersion) {
                Logger2.log("App version changed.")
                registrationId = ""
            }
            return registrationId
        }

    /**
     * Get long preference value.
     *
     * @param preference the name of the specific preferences to check
     * @param key the specific preference to obtain
     * @return the correct long value if one exists, Long.MIN_VALUE otherwise.
     */
    @Synchronized
    fun getLong(preference: String?, key: String): Long {
        val stringVal = getString(preference, key)
        // Long.MIN_VALUE marks both a missing value and one that does not parse, so callers cannot
        // tell the two apart.
        if (stringVal.isEmpty()) return Long.MIN_VALUE
        return try {
            stringVal.toLong()
        } catch (e: NumberFormatException) {
            Logger2.d(e, "Failed to convert value to long: %s", stringVal)
            Long.MIN_VALUE
        }

    }

    val lockPackage: String
        get() = getString("con", "lock_package")

    fun isUsageStatsBlocked(): Boolean = getBoolean("smf", "usage_stats_blocked")

    fun hasLockPackage(): Boolean = getString("con", "lock_package").isNotEmpty()

    /**
     * Get the time an individual service was issued.
     *
     * @param service a specific service to obtain the issued time for
     * @return the time issued, Long.MIN_VALUE if not found
     */
    fun getServiceIssuedTime(service: String): Long = getLong("deg", "deg_service_issued_$service")

    /**
     * A null response stores null. The SharedPreferences editor treats a null string as removing
     * the key.
     */
    fun setCachedResponse(key: String, cachedResponse: JSONObject?) {
        if (cachedResponse != null) {
            putString("caching", key, cachedResponse.toString())
        } else {
            putString("caching", key, null)
        }
    }

    fun setSubId(subId: String?) = putString("caching", "sub_id", subId)

    /**
     * Saves the registration id together with the current app version. Empty string clears the
     * registration ID
     *
     * @param registrationId the registration ID
     */
    fun saveRegistrationId(registrationId: String) {
        // Both fields are cleared together so no version is left behind without an ID.
        if (registrationId.isEmpty()) {
            Logger2.log("Clearing registration")
            putString("push", "gcm_registration_id", "")
            putString("push", "gcm_app_version", "")
            return
        }

        // If the context is already gone, nothing is saved at all.
        appContext.get()?.let {
            val appVersion = getAppVersion(it)
            Logger2.log("Saving regId on app version %s", appVersion)
            putString("push", "gcm_registration_id", registrationId)
            putString("push", "gcm_app_version", Integer.toString(appVersion))
        }
    }

    fun hasStoredKey(): Boolean {
        // This reads the raw stored value without decrypting it. "stored_key" is not in the
        // encrypted lists, so it is kept as plain text.
        val storedKey = privatePrefs.getString("stored_key", "")
        return !storedKey.isNullOrEmpty()
    }

    fun setStoredKey(storedKey: String?) = putString("private", "stored_key", storedKey)

    /**
     * Convenience method to put string preference value.
     *
     * @param preference the name of the preference to check
     * @param key the specific preference to edit
     * @param value the specific preference to edit
     */
    @Synchronized
    fun putString(preference: String?, key: String, value: String?) {
        appContext.get()?.let {
            // Empty keys are dropped without any error. An unknown preference name still throws
            // below.
            if (key.isEmpty()) return
            // Keys are encrypted when they are listed exactly or start with an encrypted prefix.
            // Every "caching" key starts with "cache_" only if the caller chose it that way, so
            // other cache keys stay plain.
            val putVal =
                if (encryptedKeys.contains(key) || hasEncryptedPrefix(key)) EncryptionUtils.encrypt2(it, value)
                else value

            val editor: SharedPreferences.Editor = when (preference) {
                "deg" -> degPrefs.edit()
                "private" -> privatePrefs.edit()
                "push" -> pushPrefs.edit()
                "smf" -> smfPrefs.edit()
                "con" -> connectionPrefs.edit()
                "lockout" -> lockoutPrefs.edit()
                "caching" -> cachingPrefs.edit()
                else -> throw IllegalArgumentException("Could not find preferences for: $preference")
            }
            editor.putString(key, putVal)
            // apply() writes asynchronously, so a read right after this sees the in-memory value,
            // but it may not yet be on disk.
            editor.apply()
        }
    }

    /**
     * Convenience method to get string preference value.
     *
     * @param preference the name of the preference to check
     * @param key the specific preference to edit
     * @return the stored value, or an empty string
     */
    @Synchronized
    fun getString(preference: String?, key: String): String {
        val context = appContext.get() ?: return ""
        var value = ""
        // An unknown preference name leaves the value as "", unlike putString, which throws.
        when (preference) {
            "deg" -> value = degPrefs.getString(key, "") as String
            "private" -> value = privatePrefs.getString(key, "") as String
            "push" -> value = pushPrefs.getString(key, "") as String
            "smf" -> value = smfPrefs.getString(key, "") as String
            "con" -> value = connectionPrefs.getString(key, "") as String
            "lockout" -> value = lockoutPrefs.getString(key, "") as String
            "caching" -> value = cachingPrefs.getString(key, "") as String
        }
        if (encryptedKeys.contains(key) || hasEncryptedPrefix(key)) {
            val decryptedVal = EncryptionUtils.decrypt2(context, value)
            // A stored value that cannot be decrypted is overwritten with "" and reported as
            // empty. The re-entrant putString call is allowed because @Synchronized locks are
            // reentrant.
            if (decryptedVal.isEmpty() && value.isNotEmpty()) {
                Logger2.log("getValue(): Couldn't decrypt value so removing it")
                putString(preference, key, "")
            }
            value = decryptedVal
        }
        return value
    }

}
