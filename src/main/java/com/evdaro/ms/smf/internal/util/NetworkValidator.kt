package com.evdaro.ms.smf.internal.util

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import logging.Logger2

/**
 * Checks that the current network reaches the internet (no captive portal): the check page must
 * answer 204 No Content without a redirect.
 */
object NetworkValidator {
    @JvmField
    var checkUrl = "https://faq-host.example/generate_204"

    private const val TIMEOUT_MS = 5000

    @JvmStatic
    fun validate(): Boolean {
        return try {
            val connection = URL(checkUrl).openConnection() as HttpURLConnection
            connection.instanceFollowRedirects = false
            connection.useCaches = false
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            try {
                connection.responseCode == HttpURLConnection.HTTP_NO_CONTENT
            } finally {
                connection.disconnect()
            }
        } catch (e: IOException) {
            Logger2.debug("validate(): %s unreachable: %s", checkUrl, e.message)
            false
        }
    }

    @JvmStatic
    fun isValid(): Boolean = validate()
}
