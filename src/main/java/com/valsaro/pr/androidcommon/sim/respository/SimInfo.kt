/*
 * Snapshot of SIM and telephony state returned by getSimInformation. Every field defaults to null;
 * SimApiServiceImpl leaves a field null when the API level or the phone-state permission prevents
 * reading it.
 */
package com.valsaro.pr.androidcommon.sim.respository

import com.valsaro.pr.androidcommon.sim.respository.SimStatesAndEvents.SimEventType

data class SimInfo(
    val simState: Int? = null,
    val serialNumber: String? = null,
    val isSimReady: Boolean? = null,
    val isEsim: Boolean? = null,
    val simOperator: String? = null,
    val countryIso: String? = null,
    val carrierId: Int? = null,
    val isRoaming: Boolean? = null,
    val isSubscriptionRoaming: Boolean? = null,
    val rebootOnSwitch: Boolean? = null,
    val multiSimSupported: Int? = null,
    val slotCount: Int? = null,
    val names: List<String>? = null,
    val isEuiccEnabled: Boolean? = null,
    val type: SimEventType? = null
)
