/*
 * Success body of the version-one authenticate call as Gson maps it from JSON. It holds an
 * authorization code plus the transaction, session and usn identifiers. Of these fields, only
 * correlation_id is declared nullable.
 */
package com.valsaro.datsdk.networkauth.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class NDASAuthenticateSuccessResponseV1(
        @SerializedName(value = "authorization_code")
        val authorization_code: String,
        @SerializedName(value = "correlation_id")
        val correlation_id: String?,
        @SerializedName(value = "apg_txn_id")
        val apg_txn_id: String,
        @SerializedName(value = "sys_txn_id")
        val sys_txn_id: String,
        @SerializedName(value = "session_id")
        val session_id: String,
        @SerializedName(value = "usn")
        val usn: String)
