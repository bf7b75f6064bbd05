package com.evdaro.ms.smf.services

import java.util.regex.Pattern
import timber.log.Timber

/**
 * Adds no overrides, so logging behaves exactly like Timber.DebugTree once planted.
 */
open class LogTree : Timber.DebugTree() {

    companion object {
        private val ANONYMOUS_CLASS = Pattern.compile("(\\$\\d+)+$")

        @JvmStatic
        fun ensureInitialized() {
            // Reads the planted tree count; the value is not used
            Timber.treeCount
        }
    }
}
