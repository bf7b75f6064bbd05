/*
 * Holds a Detail type with a numeric code and optional message, system and system code strings.
 */
package app.prefs

import api.ApiResponse

class ErrorSummary : ApiResponse() {

    class Detail {
        var code: Int = 0
        var message: String? = null
        var system: String? = null
        var systemCode: String? = null
    }

    override fun toString(): String {
        throw NullPointerException()
    }
}
