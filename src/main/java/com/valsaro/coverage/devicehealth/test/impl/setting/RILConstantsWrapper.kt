package com.valsaro.coverage.devicehealth.test.impl.setting

import android.util.SparseArray

/** Preferred network modes named by their RILConstants fields, keyed by the codes the device reports. */
object RILConstantsWrapper {
    @JvmField
    val modesByValue = SparseArray<NetworkModeTypes>()

    @JvmStatic
    val allModes: SparseArray<NetworkModeTypes>
        get() = modesByValue

    /** [representation] is the newest radio generation (2..5) the mode allows. */
    enum class NetworkModeTypes(val field: String, val friendlyName: String, val representation: Int) {
        WCDMA_PREF("NETWORK_MODE_WCDMA_PREF", "WCDMA preferred", 3),
        GSM_ONLY("NETWORK_MODE_GSM_ONLY", "GSM only", 2),
        WCDMA_ONLY("NETWORK_MODE_WCDMA_ONLY", "WCDMA only", 3),
        GSM_UMTS("NETWORK_MODE_GSM_UMTS", "GSM/UMTS", 3),
        CDMA("NETWORK_MODE_CDMA", "CDMA", 3),
        CDMA_NO_EVDO("NETWORK_MODE_CDMA_NO_EVDO", "CDMA without EvDo", 2),
        EVDO_NO_CDMA("NETWORK_MODE_EVDO_NO_CDMA", "EvDo without CDMA", 3),
        GLOBAL("NETWORK_MODE_GLOBAL", "Global", 3),
        LTE_CDMA_EVDO("NETWORK_MODE_LTE_CDMA_EVDO", "LTE/CDMA/EvDo", 4),
        LTE_GSM_WCDMA("NETWORK_MODE_LTE_GSM_WCDMA", "LTE/GSM/WCDMA", 4),
        LTE_CDMA_EVDO_GSM_WCDMA("NETWORK_MODE_LTE_CDMA_EVDO_GSM_WCDMA", "LTE/CDMA/EvDo/GSM/WCDMA", 4),
        LTE_ONLY("NETWORK_MODE_LTE_ONLY", "LTE only", 4),
        LTE_WCDMA("NETWORK_MODE_LTE_WCDMA", "LTE/WCDMA", 4),
        NR_ONLY("NETWORK_MODE_NR_ONLY", "NR only", 5),
        NR_LTE("NETWORK_MODE_NR_LTE", "NR/LTE", 5),
        NR_LTE_CDMA_EVDO("NETWORK_MODE_NR_LTE_CDMA_EVDO", "NR/LTE/CDMA/EvDo", 5),
        NR_LTE_GSM_WCDMA("NETWORK_MODE_NR_LTE_GSM_WCDMA", "NR/LTE/GSM/WCDMA", 5),
        NR_LTE_CDMA_EVDO_GSM_WCDMA("NETWORK_MODE_NR_LTE_CDMA_EVDO_GSM_WCDMA", "NR/LTE/CDMA/EvDo/GSM/WCDMA", 5),
        NR_LTE_WCDMA("NETWORK_MODE_NR_LTE_WCDMA", "NR/LTE/WCDMA", 5)
    }
}
