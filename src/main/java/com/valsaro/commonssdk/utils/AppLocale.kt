/*
 * Lists the supported app languages with numeric ids and language codes; the lookups index by
 * declaration order rather than the id field, so an out-of-range id throws.
 */
package com.valsaro.commonssdk.utils

enum class AppLocale(val id: Int, label: String, val value: String) {

    ENGLISH(0, "English", "en"),SPANISH(1, "Spanish", "es");

    companion object {
        @JvmStatic
        fun getLanguage(id: Int): AppLocale {
            return values()[id]
        }

        @JvmStatic
        fun getName(id: Int): String {
            return values()[id].name
        }

        @JvmStatic
        fun getValue(id: Int): String {
            return values()[id].value
        }
    }
}
