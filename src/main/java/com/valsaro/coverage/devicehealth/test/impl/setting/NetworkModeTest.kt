/*
 * Reports the device's preferred network mode as a test result, together with the distinct network
 * types this build knows. Construction fills the shared RILConstantsWrapper.modesByValue table
 * from each NetworkModeTypes entry whose RIL constant resolves to a non-negative code. runTestBody
 * then reads the stored preferred-mode setting through reflection, maps it through that table to a
 * representation number, and collects every distinct representation from the same table. Both
 * steps read only that table, so the constructor must have filled it before runTestBody runs.
 */
package com.valsaro.coverage.devicehealth.test.impl.setting

import android.content.ContentResolver
import android.content.Context
import android.provider.Settings
import com.valsaro.coverage.devicehealth.test.core.AbstractTest
import com.valsaro.coverage.devicehealth.test.core.EmptyTestParameters
import com.valsaro.coverage.devicehealth.test.core.TestResult
import com.valsaro.coverage.devicehealth.test.core.TestStatus
import device.DeviceChecks
import filelog.CoroutineUtils
import logging.Logger
import reflection.PreferredModeReader
import reflection.ReflectionUtils
import java.util.Locale

open class NetworkModeTest(context: Context) :
    AbstractTest<EmptyTestParameters>(context, EmptyTestParameters::class.java) {

    init {
        RILConstantsWrapper.allModes.clear()

        for (next in RILConstantsWrapper.NetworkModeTypes.values()) {
            val code = PreferredModeReader.getRilConstantValue(next.field)
            // A negative code means the constant could not be resolved, so that type is left out
            // and can never be matched by getPreferredNetworkType.
            if (code >= 0) {
                RILConstantsWrapper.modesByValue.put(code, next)
            }
        }
    }

    /**
     * Report payload holding the mapped preferred type (-1 when unknown) and the distinct
     * representations gathered in runTestBody.
     */
    open class Result(
        @JvmField val preferredNetworkType: Int,
        @JvmField val availableNetworkTypes: ArrayList<Int>
    ) : AbstractTest.TestReportData() {

        companion object {
            @Suppress("ConstPropertyName")
            private const val serialVersionUID = -1866384718078325417L
        }
    }

    /**
     * Returns the representation of the matched mode, or -1 when the setting cannot be read, reads
     * as -1, or has no entry in modesByValue; for example, a stored value whose table entry has
     * representation 3 yields 3.
     */
    private fun getPreferredNetworkType(ctx: Context): Int {

        var preferredNetworkType = -1
        val typesMap = RILConstantsWrapper.modesByValue

        // Settings$Global is tried first, and Settings$Secure only if that class cannot be loaded;
        // if neither loads, the read is skipped and the method returns -1.
        val preferenceClazz: Class<*>? = try {
            ReflectionUtils.forName("android.provider.Settings\$Global")
        } catch (e: ClassNotFoundException) {
            ReflectionUtils.logException("getPreferredNetworkMode", e)
            try {
                ReflectionUtils.forName("android.provider.Settings\$Secure")
            } catch (e1: ClassNotFoundException) {
                ReflectionUtils.logException("getPreferredNetworkMode", e1)
                CoroutineUtils.logError("getPreferredNetworkModeName: preference store not found")
                null
            }
        }

        var networkModeValue = -1

        if (preferenceClazz != null) {

            try {

                // The key name is either a fixed string or the value of the class's static
                // PREFERRED_NETWORK_MODE field; for a static field, the object passed to get is
                // ignored.
                val keyFiledName: String =
                    if (DeviceChecks.usesFixedPreferredModeKey()) {
                        "preferred_network_mode9"
                    } else {
                        ReflectionUtils.findField(preferenceClazz, "PREFERRED_NETWORK_MODE")
                            .get(Settings::class.java) as String
                    }

                val strPrefNetworkModeKey = "PREFERRED_NETWORK_MODE: %s ".format(keyFiledName)

                CoroutineUtils.logDebug(strPrefNetworkModeKey)

                val getInt =
                    ReflectionUtils.findMethod(
                        preferenceClazz,
                        "getInt",
                        ContentResolver::class.java,
                        String::class.java,
                        Int::class.java
                    )

                // When the key has no stored value, getInt returns the supplied default (the RIL
                // constant value), which is then looked up like any stored value.
                networkModeValue =
                    ReflectionUtils.invokeMethod(
                        getInt,
                        preferenceClazz,
                        ctx.applicationContext.contentResolver,
                        keyFiledName,
                        PreferredModeReader.getRilConstantValue("PREFERRED_NETWORK_MODE")
                    ) as Int
            } catch (parentException: Exception) {
                // Any failure while finding or calling the reflected members leaves
                // networkModeValue at -1.
                ReflectionUtils.logException("getPreferredNetwork", parentException)
            }
        }

        // -1 also marks "not read", so a stored value of -1 is treated as unknown and never looked
        // up.
        if (networkModeValue == -1) {
            Logger.debug("getPreferredNetworkType - unknown preferred network type.")
        } else {
            val preferredType = typesMap.get(networkModeValue, null)

            if (preferredType == null) {
                Logger.debug(
                    "getPreferredNetworkType - type (" + networkModeValue + ") not found in " +
                            "available network types."
                )
            } else {
                val strPreferredType =
                    "getPreferredNetworkType type (" +
                            networkModeValue +
                            ") mapped to " +
                            preferredType.friendlyName +
                            " represented by number: " +
                            preferredType.representation
                Logger.debug(strPreferredType)
                preferredNetworkType = preferredType.representation
            }
        }

        return preferredNetworkType
    }

    /**
     * Status is always SUCCESS, even when the preferred type is -1; in that case -1 appears in
     * both the message and the report data.
     */
    override fun runTestBody(parameters: EmptyTestParameters): TestResult {

        val appContext = context
        val prefNetworkType = getPreferredNetworkType(appContext)

        // Distinct representations of all known network mode types
        val availableNetworkTypes = ArrayList<Int>()
        // Several RIL codes can share one representation, and the contains check keeps only the
        // first; for example, codes 4 and 7 that both map to representation 2 add 2 once. The list
        // follows the table's index order.
        for (i in 0 until RILConstantsWrapper.modesByValue.size()) {
            val key = RILConstantsWrapper.modesByValue.keyAt(i)
            val networkRep = RILConstantsWrapper.modesByValue.get(key).representation
            if (!availableNetworkTypes.contains(networkRep)) {
                availableNetworkTypes.add(networkRep)
            }
        }
        Logger.debug("getAvailableNetworkTypes: $availableNetworkTypes")

        // Formatting uses the device's default locale, so the digits follow that locale.
        val testRes =
            String.format(Locale.getDefault(), "Preferred network mode is %d", prefNetworkType)
        val result =
            TestResult(
                TestStatus.SUCCESS,
                testRes,
                parameters,
                Result(prefNetworkType, availableNetworkTypes)
            )

        return result
    }
}
