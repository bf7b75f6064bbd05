/*
 * Reports the network auth token flow in two steps that share one report keyed by FLOW_NAME.
 * Construction starts that report with the OAuth params. onStart then reads the token from the
 * task's data map and sends the report marked as success.
 */
package com.valsaro.datsdk.networkauth

import android.content.Context
import com.valsaro.datsdk.kiss.ContextTask
import com.valsaro.exceptionhandlersdk.utils.AsdkLog
import app.rem.RemReporter

class NetworkAuthTask(context: Context, private val oauthParams: Map<String, String>) : ContextTask(context) {
    private var token: String? = null

    init {
        // The flow is reported as failed until a token has been received
        val reportData = RemReporter.newReportData(FLOW_NAME)
        reportData.authParams = oauthParams
        reportData.flowComponent = FLOW_COMPONENT
        RemReporter.startFlowReport(context, FLOW_NAME, reportData)
    }

    override fun onStart() {
        try {
            // aka_dat_string must be present together with http_code or error_code, so data
            // holding only error_code and aka_dat_string still counts as success.
            if ((data.containsKey("http_code") && data.containsKey("aka_dat_string")) ||
                    (data.containsKey("error_code") && data.containsKey("aka_dat_string"))) {
                token = data["aka_dat_string"] as String
                token?.let { _ ->
                    val reportData = RemReporter.getReportData(FLOW_NAME)
                    reportData.status = "success"
                    RemReporter.sendReport(context, reportData, FLOW_COMPONENT, FLOW_NAME)
                }

            }
        } catch (e:Exception) {
            // A null or non-String aka_dat_string fails the cast and ends here; it is only logged
            // and no report is sent.
            AsdkLog.e(e)
        }
    }

    companion object {
        private const val FLOW_NAME = "network_auth_token"
        private const val FLOW_COMPONENT = "network_auth"
    }
}
