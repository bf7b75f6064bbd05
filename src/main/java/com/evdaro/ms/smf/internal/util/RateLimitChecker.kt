package com.evdaro.ms.smf.internal.util

import app.prefs.ServerConfig
import com.evdaro.ms.smf.exceptions.GenericErrorException
import org.json.JSONObject
import unnamed.StringBuilders

/**
 * Locks sign-in requests out for a while after repeated server errors.
 */
object RateLimitChecker {
    private const val MAX_ERRORS = 5
    private const val LOCKOUT_MS = 15 * 60 * 1000L

    @JvmStatic
    @Throws(GenericErrorException::class)
    fun checkLockout(config: ServerConfig) {
        if (System.currentTimeMillis() < config.store.getLong("lockout", "lockout_until")) {
            throw GenericErrorException(StringBuilders.newMessage(7, "lockout"))
        }
    }

    @JvmStatic
    fun recordError(response: JSONObject, config: ServerConfig) {
        val store = config.store
        val errors = store.getLong("lockout", "error_count") + 1
        if (errors >= MAX_ERRORS) {
            store.putString("lockout", "lockout_until", (System.currentTimeMillis() + LOCKOUT_MS).toString())
            store.putString("lockout", "error_count", "0")
        } else {
            store.putString("lockout", "error_count", errors.toString())
        }
    }
}
