/*
 * Holds the error body of a version-one authenticate call as Gson maps it from JSON. It carries
 * the error codes, the transaction, session and correlation identifiers, and the raw IAM response,
 * and its toString renders them as readable multi-line text.
 */
package com.valsaro.datsdk.networkauth.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class NDASAuthenticateErrorResponseV1(
        @SerializedName(value = "error-code",alternate=["error_code"])
        val error_code: String,
        @SerializedName(value = "error-description")
        val error_description: String?,
        @SerializedName(value = "sys_error_code")
        val sys_error_code: String?,
        @SerializedName(value = "sys_error_detail")
        val sys_error_detail: String?,
        @SerializedName(value = "correlation_id")
        val correlation_id: String?,
        @SerializedName(value = "apg_txn_id")
        val apg_txn_id: String,
        @SerializedName(value = "sys_txn_id")
        val sys_txn_id: String,
        @SerializedName(value = "session_id")
        val session_id: String?,
        val usn: String?,
        @SerializedName(value = "iam_raw_response")
        val iam_raw_response: String?) {
    override fun toString(): String {
        // trimMargin strips the indentation up to each pipe and drops the blank last line, leaving
        // three lines. The first line has no pipe, so it stays as written.
        return ("error_code: $error_code, error_description: $error_description, sys_error_code: $sys_error_code," +
                " sys_error_detail: $sys_error_detail,\n" +
                "         | correlation_id: $correlation_id, apg_txn_id: $apg_txn_id, sys_txn_id: $sys_txn_id," +
                " session_id: $session_id\n" +
                "         | usn: $usn, iam_raw_response: $iam_raw_response\n      ").trimMargin()
    }
}
