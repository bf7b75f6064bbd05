package com.valsaro.networkhandler.operations

import androidx.annotation.Keep
import com.valsaro.exceptionhandlersdk.utils.AsdkLog
import java.util.Locale
import java.util.Random
import kotlin.math.max

/**
 * This is a simple exponential backoff class that can wait as little as 3 seconds and as much as 30 minutes.
 * It takes retry count and the multiplier to apply to the backoff on each iteration.
 *
 * On each step the previous time is multiplied by (multiplier + 1) and a jitter fraction of that amount is added.
 * A jitter is a random fraction no greater than 0.005, seeded with the current time.
 *
 */
class Backoff(@field:Keep var retries: Int, var multiplier: Double) {
    /**
     * Starts at 3000 ms and grows on every nextBackoff call; it is never reset.
     */
    var delayMs: Long = 3000
        private set
    /**
     * Fixed once per instance, so every step scales by the same factor.
     */
    var jitter = randomFraction()
        private set

    /**
     * Simple backoff. Defaults to 3 retries and a multiplier of 1.5.
     */
    @Keep
    constructor() : this(3, 1.5)


    /**
     * Example with the default multiplier 1.5 and a jitter near zero: 3000 becomes 7500, then
     * 18750, and the value is capped at 1800000 ms.
     */
    fun nextBackoff(): Long {
        delayMs = applyAsLong(delayMs)
        if (delayMs > MAX_RETRY_MS) {
            delayMs = MAX_RETRY_MS
        }
        // Decremented even after the cap is reached; callers stop retrying once this is no longer
        // above zero.
        retries--
        AsdkLog.d(String.format(Locale.ENGLISH, "Retries left: %02d Backoff Time: %06dms", retries, delayMs))
        // The 3000 ms floor only matters if delayMs was shrunk, for example by a multiplier below
        // zero.
        return max(3000L, delayMs)
    }

    private fun applyAsLong(value: Long): Long {
        // Equals (multiplier + 1) * value * (1 + jitter); the fraction is dropped by toLong.
        return ((multiplier + 1.0) * value + (value * multiplier + value) * jitter).toLong()
    }

    companion object {
        private const val MAX_RETRY_MS = 1800000L

        /**
         * Basic faction of a jitter
         *
         * @return a double between 0 and 0.005
         */
        private fun randomFraction(): Double {
            // Two instances created in the same millisecond get the same seed and so the same
            // jitter.
            val seed = System.currentTimeMillis()
            val r = Random(seed)
            var v = Double.MAX_VALUE
            // Draws until a value at or below 0.005 appears, about 200 draws on average.
            while (v > 0.005) {
                v = r.nextDouble()
            }
            return v
        }
    }
}
