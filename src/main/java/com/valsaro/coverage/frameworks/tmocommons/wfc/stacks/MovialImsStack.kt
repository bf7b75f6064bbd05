/*
 * Checks and toggles Wi-Fi Calling through the Movial IMS settings provider, which it reaches by
 * reflection on the IPPhoneSettings class. canHandle loads that class into settingsClazz and
 * checks whether the Movial Wi-Fi Call app is installed. handleData then either writes the new
 * on/off value and re-runs the diagnostics, or only runs them. runDiagnostics reads the on/off
 * state and the network preference into the state and networkPreference fields and turns them into
 * a status and a reason; changeWiFiCallingState then reads state to decide whether to attach the
 * app's settings screen. The write happens only after canHandle or an earlier diagnostic run has
 * loaded settingsClazz.
 */
package com.valsaro.coverage.frameworks.tmocommons.wfc.stacks

import android.content.ComponentName
import android.content.ContentResolver
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import app.resources.StringResourceIds
import com.valsaro.coverage.frameworks.tmocommons.wfc.stacks.model.WfcCheckStatus
import com.valsaro.coverage.frameworks.tmocommons.wfc.stacks.model.WiFiCallingData
import com.valsaro.coverage.frameworks.tmocommons.wfc.stacks.model.WifiCallingResult
import filelog.CoroutineUtils
import filelog.TagLogger
import logging.Logger
import reflection.ImsPrefKeys
import reflection.NetworkPrefs
import reflection.ReflectionUtils
import reflection.WifiCallingSettings
import java.lang.reflect.Field

open class MovialImsStack

    : AbstractBaseStack() {

    // Set by loadSettingzClazz. It keeps its last value (initially null) when a later load fails,
    // and a null value blocks the write in changeWiFiCallingState.
    private var settingsClazz: Class<*>? = null

    // Last state seen by runDiagnostics. It is NULL until the first run and is read afterwards by
    // hasBackupPlan.
    private var state = WifiCallingResult.WifiCallingState.NULL

    // Last preference text from runDiagnostics. It is not reset when the provider cannot be
    // queried, so a failed run reports the previous value.
    private var networkPreference = "UNKNOWN"

    // Handles ON and OFF requests: it writes the setting when possible, then returns a fresh
    // runDiagnostics result, so the reported state reflects the write.
    private fun changeWiFiCallingState(data: WiFiCallingData): WifiCallingResult {

        val newState = getNewState(data)

        // A null from getNewState means no change is made; the write is also skipped if the
        // provider class was never loaded.
        if (newState != null && settingsClazz != null) {

            val turnOn = newState

            val settings = settingsClazz!!

            val ctx = context

            val onLetter =
                if (turnOn)
                    "enable"
                else
                    "disable"

            CoroutineUtils.logInfo("Trying to $onLetter Wi-Fi Calling...")

            try {

                // putBoolean(ContentResolver, String, boolean) is looked up on the provider class,
                // and the key name comes from the static field named by ImsPrefKeys.cellOnlyKey.
                val putBoolean =
                    ReflectionUtils.findMethod(
                        settings,
                        "putBoolean",
                        ContentResolver::class.java,
                        String::class.java,
                        Boolean::class.java
                    )

                // The stored value means "cellular only", hence the inversion
                ReflectionUtils.invokeMethod(
                    putBoolean,
                    settings,
                    ctx.contentResolver,
                    settings.getField(ImsPrefKeys.cellOnlyKey).get(settings) as String,
                    !turnOn
                )

            } catch (e: NoSuchMethodException) {
                // Only missing-method, missing-field and access errors are logged and ignored
                // here; any other exception leaves this method.
                ReflectionUtils.logException("toggleWiFiCalling", e)
            } catch (e: NoSuchFieldException) {
                ReflectionUtils.logException("toggleWiFiCalling", e)
            } catch (e: IllegalAccessException) {
                ReflectionUtils.logException("toggleWiFiCalling", e)
            }
        }

        val result = runDiagnostics()

        if (data != WiFiCallingData.TEST) {

            // When diagnostics end with state UNKNOWN or NULL and the Movial app is installed, the
            // result carries the app's PrefSettings activity as the one to start.
            if (hasBackupPlan()) {

                Logger.debug(
                    "Could not change Wi-Fi Calling state programmatically. Activity to be started: %s",
                    WIFI_CALL_PACKAGE_CLS
                )

                result.componentName = ComponentName(MOVIAL_WIFI_CALL_PACKAGE_NAME, WIFI_CALL_PACKAGE_CLS)

            } else if (state != WifiCallingResult.WifiCallingState.UNKNOWN) {
                val state = WifiCallingResult.WifiCallingState.NULL
            }
        }

        return result
    }

    // Returns true only when IPPhoneSettings loads; a ClassNotFoundException is swallowed and
    // leaves settingsClazz unchanged.
    private fun loadSettingzClazz(): Boolean {

        var result = false

        try {

            settingsClazz = Class.forName(IPPHONESETTINGS_CLASS)

            result = true

        } catch (e: ClassNotFoundException) { }

        return result
    }

    // Recomputes everything from the provider on each call and overwrites the state and
    // networkPreference fields before building the result.
    private fun runDiagnostics(): WifiCallingResult {

        Logger.debug("Running Wi-Fi Calling coverage (Movial)..")

        var testStatus: WfcCheckStatus

        var reason: String

        var isNetworkPreferenceRetrievable: Boolean

        // The class load is retried on every run. Either failure gives UNKNOWN and FAILURE, and
        // the reason names the missing permission when that is the cause, otherwise the unreadable
        // provider.
        if (!loadSettingzClazz() || !hasProperSystemPermission()) {

            state = WifiCallingResult.WifiCallingState.UNKNOWN

            testStatus = WfcCheckStatus.FAILURE

            reason =
                getString(
                    if (hasProperSystemPermission()) {
                        StringResourceIds.cannot_query_provider
                    } else {
                        StringResourceIds.cannot_query_provider_no_permission
                    }, StringResourceIds.query_ims_provider_movial
                )

        } else {

            // Reading the state needs settingsClazz, which the successful load just above has set.
            state = getWiFiCallState()

            val ctx = context

            // Any exception while reading the preference is logged and turns the value into
            // UNKNOWN.
            networkPreference = try {

                val settings = ReflectionUtils.forName(IPPHONESETTINGS_CLASS)
                val ipUtils = ReflectionUtils.forName("com.movial.ipphone.IPUtils")

                val getInt =
                    ReflectionUtils.findMethod(
                        settings,
                        "getInt",
                        ContentResolver::class.java,
                        String::class.java,
                        Int::class.java
                    )

                // The field value is a string, and that string is then used as the settings key.
                val preferredOptionOnJb =
                    ReflectionUtils.findField(settings, ImsPrefKeys.preferredOptionKey).get(settings) as String

                // -1 is the default when the key has no stored value, and it goes through the same
                // checks as a stored value.
                val preferredOption =
                    ReflectionUtils.invokeMethod(getInt, settings, ctx.contentResolver, preferredOptionOnJb, -1) as Int

                val preferenceMode = "Actual network preference value (Movial): %s ".format(preferredOption)

                CoroutineUtils.logInfo(preferenceMode)

                // The checks run in order and the first match wins; a value that none of them
                // accepts gives UNKNOWN.
                when {
                    NetworkPrefs.isCellPreferred(preferredOption, ipUtils) -> "Cellular Preferred"
                    NetworkPrefs.isWifiPreferred(preferredOption, ipUtils) -> "WiFi Preferred"
                    NetworkPrefs.isWifiOnly(preferredOption, ipUtils) -> "WiFi Only"
                    else -> "UNKNOWN"
                }

            } catch (e: Exception) {

                "Unable to get Wi-Fi Calling network preference due to: %s ".format(e.message).also(TagLogger::warn)

                ReflectionUtils.logException("getNetworkPreference", e)

                "UNKNOWN"
            }

            isNetworkPreferenceRetrievable = !TextUtils.isEmpty(networkPreference)

            // OFF maps to SUCCESS, ON to WARNING, and UNKNOWN or NULL to FAILURE.
            if (state == WifiCallingResult.WifiCallingState.OFF) {

                testStatus = WfcCheckStatus.SUCCESS

                reason = getString(StringResourceIds.wfc_state_is_turned_on)

            } else if (state == WifiCallingResult.WifiCallingState.ON) {

                testStatus = WfcCheckStatus.WARNING

                reason = getString(StringResourceIds.wfc_state_was_turned_on)

            } else {

                testStatus = WfcCheckStatus.FAILURE

                reason = getString(StringResourceIds.wfc_state_description)
            }

            // For ON or OFF, the reason is replaced only when the preference text is empty; for
            // any other state, the reason set above is replaced by the state-unretrievable text.
            if (state == WifiCallingResult.WifiCallingState.ON ||
                WifiCallingResult.WifiCallingState.OFF == state
            ) {
                if (!isNetworkPreferenceRetrievable) {
                    reason = getString(StringResourceIds.wfc_preference_unretrievable, StringResourceIds.query_ims_provider_movial)
                }
            } else {
                reason = getString(StringResourceIds.wfc_state_unretrievable, StringResourceIds.query_ims_provider_movial)
            }
        }

        Logger.debug("Wi-Fi Calling State (Movial): ${state.name}")

        Logger.debug("Wi-Fi Calling Network Preference (Movial): $networkPreference")

        Logger.debug("test status: ${testStatus}")

        // The reason is logged only for outcomes other than SUCCESS.
        when (testStatus) {

            WfcCheckStatus.SUCCESS -> { }

            else -> Logger.debug("Wi-Fi Calling Reason (Movial): $reason")
        }

        return WifiCallingResult(
            testStatus,
            state,
            networkPreference,
            reason
        )
    }

    // Either the provider class or the installed app is enough; loading the class here also sets
    // settingsClazz for a later write.
    override fun canHandle(data: WiFiCallingData): Boolean {

        val settingsAreAvailable = loadSettingzClazz()
        val wiFiCallIsInstalled = isWifiCallInstalled()

        val result = settingsAreAvailable || wiFiCallIsInstalled

        val canHandle = if (result) "" else "NOT "

        Logger.debug("settingsPresent = $settingsAreAvailable, wifiCallInstalled = $wiFiCallIsInstalled")

        Logger.debug("Movial can ${canHandle}handle Wi-Fi Calling request.")

        return result
    }

    // ON and OFF change the state; any other value, TEST included, only runs the diagnostics.
    override fun handleData(data: WiFiCallingData): WifiCallingResult {

        Logger.debug("Handling Wi-Fi Calling by Movial stack with data: $data")

        return when (data) {

            WiFiCallingData.ON,
            WiFiCallingData.OFF -> changeWiFiCallingState(data)

            else -> runDiagnostics()
        }
    }

    /**
     * Uses Movial to retrieve the WiFiCall state
     *
     * @return the call state [WifiCallingResult.WifiCallingState]
     */
    private fun getWiFiCallState(): WifiCallingResult.WifiCallingState {

        // A null answer and any exception both give UNKNOWN. If settingsClazz was never loaded,
        // the !! throws inside the try, so the result is UNKNOWN as well.
        return try {

            when (WifiCallingSettings.isWifiCallingEnabled(settingsClazz!!, context)) {

                true -> WifiCallingResult.WifiCallingState.ON

                false ->  WifiCallingResult.WifiCallingState.OFF

                else ->  WifiCallingResult.WifiCallingState.UNKNOWN
            }

        } catch (e: Exception) {

            "Unable to get Wi-Fi Calling state due to: " + e.message

            WifiCallingResult.WifiCallingState.UNKNOWN
        }
    }

    // True only when the last recorded state is UNKNOWN or NULL and the Movial app package is
    // installed.
    private fun hasBackupPlan() =
        (state == WifiCallingResult.WifiCallingState.UNKNOWN ||
                state == WifiCallingResult.WifiCallingState.NULL) &&
                isWifiCallInstalled()

    private fun hasProperSystemPermission(): Boolean {

        // The permission is checked only when the manufacturer name, in lower case, contains
        // "htc"; on every other device the permission is taken as present.
        return if (Build.MANUFACTURER.lowercase().contains(HTC_BRAND)) {

            context.checkCallingOrSelfPermission(HTC_PROVIDER_PERMISSION) == PackageManager.PERMISSION_GRANTED

        } else {

            true
        }
    }

    private fun isWifiCallInstalled(): Boolean =
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, and that maps to
            // false.
            context.packageManager.getPackageInfo(MOVIAL_WIFI_CALL_PACKAGE_NAME, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    // Does not load settingsClazz itself, so it reports UNKNOWN until canHandle or runDiagnostics
    // has loaded the class.
    override fun isWifiCallingEnabled(): WifiCallingResult.WifiCallingState = getWiFiCallState()

    companion object {

        @Suppress("ConstPropertyName")
        private const val serialVersionUID = -8311520369861502250L

        private val HTC_BRAND: CharSequence = "htc"

        private const val HTC_PROVIDER_PERMISSION = "com.htc.permission.APP_DEFAULT"

        private const val IPPHONESETTINGS_CLASS = "com.movial.ipphone.IPPhoneSettings"

        // Checked by isWifiCallInstalled, and combined with WIFI_CALL_PACKAGE_CLS to build the
        // fallback ComponentName.
        const val MOVIAL_WIFI_CALL_PACKAGE_NAME = "com.movial.wificall"

        private const val WIFI_CALL_PACKAGE_CLS = "com.movial.wificall.PrefSettings"
    }
}
