/*
 * Enumerates environments in a fixed order; getName maps a position to its name, so 0 gives "PROD"
 * and 2 gives "PPD2".
 */
package com.valsaro.environmentsdk

import androidx.annotation.Keep

/**
 * List of Environments.
 */
@Keep
enum class Environment {
    PROD,
    PPD,
    PPD2,
    STAGING,
    STAGING2,
    PLAB01,
    QA2,
    ILAB01,
    QLAB07,
    QLAB02,
    QLAB06,
    QLAB01,
    TV_TMM;

    companion object {
        @JvmStatic
        fun getName(inputCode: Int): String = values()[inputCode].name
    }

}
