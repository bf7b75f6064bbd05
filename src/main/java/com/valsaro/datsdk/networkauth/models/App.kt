/*
 * Gson-serialized description of the app in which only cnf must be supplied. The other fields
 * default to fixed SDK name, version and package strings, an UNKNOWN app version, and the
 * AppLocale value at index 0.
 */
package com.valsaro.datsdk.networkauth.models

import androidx.annotation.Keep
import com.valsaro.commonssdk.utils.AppLocale
import com.google.gson.annotations.SerializedName

/**
 * Keep stops shrinking from renaming these fields, which the SerializedName names map to the serialized keys.
 */
@Keep
data class App (
        @SerializedName("push_token")
        val push_token: String? = null,

        @SerializedName("sdk_version")
        val sdk_version: String = "1.0.27.3",

        @SerializedName("sdk_name")
        val sdk_name: String = "datsdk",

        @SerializedName("app_pkg_id")
        val app_pkg_id: String = "com.valsaro.datsdk",

        @SerializedName("app_version")
        val app_version: String = UNKNOWN,

        @SerializedName("cnf")
        val cnf: String,

        @SerializedName("lang")
        val lang: String = AppLocale.getValue(0)
) {
        companion object {
                /**
                 * Default for app_version when the caller gives none.
                 */
                const val UNKNOWN = "UNKNOWN"
        }


}
