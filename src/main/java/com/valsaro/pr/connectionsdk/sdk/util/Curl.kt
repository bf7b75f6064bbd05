package com.valsaro.pr.connectionsdk.sdk.util

import java.net.HttpURLConnection

/**
 * Renders a request as a curl command line for the debug log.
 */
object Curl {
    fun toCurlRequest(connection: HttpURLConnection, payload: String?): String {
        val sb = StringBuilder("curl -X ").append(connection.requestMethod)
        for ((key, values) in connection.requestProperties) {
            for (value in values) sb.append(" -H '").append(key).append(": ").append(value).append("'")
        }
        if (payload != null) sb.append(" -d '").append(payload.replace("'", "'\\''")).append("'")
        return sb.append(" '").append(connection.url).append("'").toString()
    }
}
