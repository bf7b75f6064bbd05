/*
 * Builds a SimInfo snapshot from the device's telephony, subscription and eUICC services, running
 * on the Default dispatcher. Values that need a newer API level or the phone-state permission are
 * first gathered into nullable locals, which stay null when a check fails. Those locals and direct
 * lookups then feed one SimInfo constructor. If building it throws, the error is logged and a
 * fixed fallback SimInfo is returned instead. Every result carries the caller's event type.
 */
package com.valsaro.pr.androidcommon.sim.respository

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.telephony.euicc.EuiccManager
import androidx.core.content.ContextCompat
import com.valsaro.pr.androidcommon.sim.respository.SimStatesAndEvents.SimEventType
import filelog.CoroutineUtils
import filelog.TagLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SimApiServiceImpl(context: Context) : SimApiService {

    private val context = context

    /**
     * The value of the final try expression is the SimInfo returned from this block.
     */
    override suspend fun getSimInformation(eventType: SimEventType) = withContext(Dispatchers.Default) {
        var isDataRoamingEnabled: Boolean? = null
        var doesSwitchMultiSimConfigTriggerReboot: Boolean? = null
        var isMultiSimSupported: Int? = null
        val simSlots = ArrayList<String>()
        // Subscription roaming, multi-SIM support and reboot-on-switch are read only on Android Q
        // or later with READ_PHONE_STATE granted; otherwise all three stay null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
        ) {
            val subscriptionManager =
                context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
            // True only if at least one active subscription reports network roaming; the count
            // check short-circuits, so the list is not walked when no subscription is active.
            isDataRoamingEnabled = (subscriptionManager.activeSubscriptionInfoCount > 0
                    && subscriptionManager.activeSubscriptionInfoList.any {
                subscriptionManager.isNetworkRoaming(it.subscriptionId)
            })
            // Only this lookup is guarded here: on an exception it is logged and multi-SIM support
            // becomes null, while reboot-on-switch is still read.
            isMultiSimSupported = try {
                com.valsaro.popsigning.ContextUtils.telephonyManager(context).isMultiSimSupported()
            } catch (exception: Exception) {
                TagLogger.logException(exception)
                null
            }
            doesSwitchMultiSimConfigTriggerReboot =
                com.valsaro.popsigning.ContextUtils.telephonyManager(context)
                    .doesSwitchMultiSimConfigTriggerReboot()
        }

        var carrierId: Int? = null
        // simCarrierId and EuiccManager need Android P, so before it carrierId and isEuiccEnabled
        // stay null rather than false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            carrierId = com.valsaro.popsigning.ContextUtils.telephonyManager(context).simCarrierId
        }

        var isEuiccEnabled: Boolean? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val euiccManager =
                context.getSystemService(Context.EUICC_SERVICE) as EuiccManager
            isEuiccEnabled = euiccManager.isEnabled
        }

        // Only failures while building this SimInfo, including the SimUtils calls, reach the
        // fallback below. slotCount uses phoneCount from Android M and assumes one slot before it.
        try {
            SimInfo(
                simState = com.valsaro.popsigning.ContextUtils.telephonyManager(context).simState,
                serialNumber = com.valsaro.pr.androidcommon.sim.SimUtils.getIccId(context),
                isSimReady = com.valsaro.popsigning.ContextUtils.telephonyManager(
                    context
                ).simState == TelephonyManager.SIM_STATE_READY,
                isEsim = com.valsaro.pr.androidcommon.sim.SimUtils.isEsimEnabled(context),
                simOperator = com.valsaro.pr.androidcommon.sim.SimUtils.getOperator(
                    context
                ),
                countryIso = com.valsaro.pr.androidcommon.sim.SimUtils.getCountryIso(
                    context
                ),
                carrierId = carrierId,
                isRoaming = com.valsaro.popsigning.ContextUtils.telephonyManager(context).isNetworkRoaming,
                isSubscriptionRoaming = isDataRoamingEnabled,
                rebootOnSwitch = doesSwitchMultiSimConfigTriggerReboot,
                multiSimSupported = isMultiSimSupported,
                slotCount = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) com.valsaro.popsigning.ContextUtils.telephonyManager(context).phoneCount else 1,
                names = com.valsaro.pr.androidcommon.sim.SimUtils.getSubscriptionNames(
                    context
                ),
                isEuiccEnabled = isEuiccEnabled,
                type = eventType
            )
        } catch (exception: Exception) {
            CoroutineUtils.log("Failed to read sim information: %s".format(exception.message))
            // In the fallback, strings are empty and flags are false except rebootOnSwitch, which
            // is true. carrierId, multiSimSupported and slotCount all take the value of
            // SIM_STATE_ABSENT. names is simSlots, which nothing adds to, so it is empty.
            SimInfo(
                simState = TelephonyManager.SIM_STATE_ABSENT,
                serialNumber = "",
                isSimReady = false,
                isEsim = false,
                simOperator = "",
                countryIso = "",
                carrierId = TelephonyManager.SIM_STATE_ABSENT,
                isRoaming = false,
                isSubscriptionRoaming = false,
                rebootOnSwitch = true,
                multiSimSupported = TelephonyManager.SIM_STATE_ABSENT,
                slotCount = TelephonyManager.SIM_STATE_ABSENT,
                names = simSlots,
                isEuiccEnabled = false,
                type = eventType
            )
        }
    }
}
