package com.valsaro.datsdk.networkauth.models

import androidx.annotation.Keep
import com.valsaro.commonssdk.utils.AppLocale
import yd.c_2

/**
 * Keep stops shrinking from renaming these fields, which the c_2 names map to the serialized keys.
 */
@Keep
data class App (
        @c_2("push_token")
        val push_token: String? = null,

        @c_2("sdk_version")
        val sdk_version: String = "1.0.27.3",

        @c_2("sdk_name")
        val sdk_name: String = "datsdk",

        @c_2("app_pkg_id")
        val app_pkg_id: String = "com.valsaro.datsdk",

        @c_2("app_version")
        val app_version: String = UNKNOWN,

        @c_2("cnf")
        val cnf: String,

        @c_2("lang")
        val lang: String = AppLocale.getValueAt(0)
) {
        companion object {
                const val UNKNOWN = "UNKNOWN"
        }


}
