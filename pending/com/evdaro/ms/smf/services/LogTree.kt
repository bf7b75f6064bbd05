package com.evdaro.ms.smf.services

import java.util.regex.Pattern
import ti.a_2

open class LogTree : a_2.a_3() {

    companion object {
        private val ANONYMOUS_CLASS = Pattern.compile("(\\$\\d+)+$")

        @JvmStatic
        fun ensureInitialized() {
            // Reads the planted tree count; the value is not used
            a_2.c.size
        }
    }
}
