package com.valsaro.datsdk.networkauth

import android.content.Context
import com.valsaro.datsdk.kiss.ContextTask
import com.valsaro.exceptionhandlersdk.utils.AsdkLog
import app.rem.RemReporter
import app.rem.ReportData

class NetworkAuthTask(context: Context, private val oauthParams: Map<String, String>) : ContextTask(context) {
    private var token: String? = null

    /**
     * Building the report in init means every constructed task opens a flow report, even if it
     * never runs.
     */
    init {
        // The flow is reported as failed until a token has been received
        val reportData = ReportData()
        reportData.errorCode = null
        reportData.errorMessage = null
        reportData.params = oauthParams
        reportData.flowName = FLOW_NAME
        reportData.status = "failed"
        reportData.responseCode = null
        reportData.responseBody = null
        reportData.component = FLOW_COMPONENT
        reportData.extras = null
        RemReporter.startFlowReport(context, FLOW_NAME, reportData)
    }

    override fun execute() {
        super.execute()
    }

    override fun onStart() {
        try {
            // A token is read when either http_code or error_code comes with aka_dat_string, so an
            // error response can still count as success.
            if ((data.containsKey("http_code") && data.containsKey("aka_dat_string")) ||
                    (data.containsKey("error_code") && data.containsKey("aka_dat_string"))) {
                // The cast throws if the value isn't a String; the catch below logs it and the
                // report stays failed.
                token = data["aka_dat_string"] as String
                token?.let {
                    RemReporter.submitSuccessReport(
                            context,
                            RemReporter.updateReport(context, RemReporter.getReport(FLOW_NAME), FLOW_NAME),
                            it,
                            FLOW_NAME)
                }

            }
        } catch (e:Exception) {
            AsdkLog.e(e)
        }
    }

    companion object {
        private const val FLOW_NAME = "network_auth_token"
        private const val FLOW_COMPONENT = "network_auth"
    }
}
