/*
 * Collects error entries, each a code plus optional strings and free-form extras, and converts
 * them to and from a JSON object holding an "errors" array. addError and addErrorDetails append to
 * the errors list in call order. toString writes that list as indented JSON, and fromJson reads
 * the same layout back, skipping entries it cannot parse.
 */
package app.prefs

import api.ApiResponse
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import logging.Logger2

/**
 * Object to hold the fields in a generic error response.
 */
class ErrorResponse : ApiResponse() {
    /**
     * A single error entry
     */
    class ErrorEntry {
        var code: Int = 0
        var friendlyDescription: String? = null
        var message: String? = null
        var system: String? = null
        var systemCode: String? = null
        /**
         * toString merges these keys into the entry object after the named fields, so an extra
         * called "message" replaces the message written before it.
         */
        val extras = HashMap<String, String>()
    }

    val errors = ArrayList<ErrorEntry>()

    /**
     * Adds a new error to the response.
     */
    fun addError(code: Int, message: String): ErrorResponse {
        return addErrorDetails(code, null, message, null, null, null)
    }

    /**
     * Appends in the same way as addError; earlier entries stay in the list.
     */
    fun setError(code: Int, message: String): ErrorResponse = addError(code, message)

    /**
     * Adds a new error with all its details to the response.
     */
    fun addErrorDetails(
        code: Int,
        friendlyDescription: String?,
        message: String?,
        system: String?,
        systemCode: String?,
        extras: Map<String, String>?
    ): ErrorResponse {
        val error = ErrorEntry()
        error.code = code
        error.friendlyDescription = friendlyDescription
        error.message = message
        error.system = system
        error.systemCode = systemCode
        // The extras are copied into the entry's own map, so later changes to the caller's map do
        // not reach it.
        if (extras != null && extras.isNotEmpty()) {
            error.extras.putAll(extras)
        }
        errors.add(error)
        return this
    }

    /**
     * Returns the errors as indented JSON
     */
    override fun toString(): String {
        try {
            val root = JSONObject()
            val errorsA = JSONArray()
            for (entry in errors) {
                val error = JSONObject()
                error.put("code", entry.code)
                // Null and empty strings are both left out, so an entry added through addError
                // carries only code and message.
                if (!entry.friendlyDescription.isNullOrEmpty()) {
                    error.put("friendlyDescription", entry.friendlyDescription)
                }
                if (!entry.message.isNullOrEmpty()) {
                    error.put("message", entry.message)
                }
                if (!entry.system.isNullOrEmpty()) {
                    error.put("system", entry.system)
                }
                if (!entry.systemCode.isNullOrEmpty()) {
                    error.put("systemCode", entry.systemCode)
                }
                if (entry.extras.isNotEmpty()) {
                    for ((key, value) in entry.extras.entries) {
                        error.put(key, value)
                    }
                }
                errorsA.put(error)
            }
            // With no entries the key is left out, and the result is just "{}".
            if (errorsA.length() > 0) {
                root.put("errors", errorsA)
            }
            return root.toString(4)
        } catch (e: JSONException) {
            Logger2.d(e, "Problem creating JSON error")
            return ""
        }

    }

    companion object {
        fun fromJson(json: JSONObject): ErrorResponse {
            val resp = ErrorResponse()
            try {
                // A missing "errors" key yields an empty response. A value that is not an array
                // makes getJSONArray throw, which is caught below with the same result.
                if (json.has("errors")) {
                    val errors = json.getJSONArray("errors")
                    val length = errors.length()
                    if (length > 0) {
                        for (i in 0 until length) {
                            // Each entry has its own try, so one bad entry is logged and skipped
                            // while the rest are kept.
                            try {
                                val errorJson = errors.getJSONObject(i)
                                val error = ErrorEntry()
                                // getInt throws when "code" is absent, so an entry without a code
                                // is dropped.
                                error.code = errorJson.getInt("code")
                                if (errorJson.has("friendlyDescription")) {
                                    error.friendlyDescription = errorJson.getString("friendlyDescription")
                                }
                                if (errorJson.has("message")) {
                                    error.message = errorJson.getString("message")
                                }
                                if (errorJson.has("system")) {
                                    error.system = errorJson.getString("system")
                                }
                                if (errorJson.has("systemCode")) {
                                    error.systemCode = errorJson.getString("systemCode")
                                }
                                val iter = errorJson.keys()
                                while (iter.hasNext()) {
                                    val key = iter.next()
                                    // Every other key, friendlyDescription included, is also
                                    // copied into extras. For {"code":5,"message":"x","hint":"y"}
                                    // the entry gets code 5, message "x" and extras {hint: "y"}.
                                    if ("code" != key && "message" != key
                                        && "system" != key && "systemCode" != key
                                    ) {
                                        val value = errorJson.getString(key)
                                        error.extras[key] = value
                                    }
                                }
                                resp.errors.add(error)
                            } catch (e: JSONException) {
                                Logger2.d(e, "Problem parsing an error")
                            }

                        }
                    }
                }
            } catch (e: JSONException) {
                Logger2.d(e, "Could not parse error")
            }

            return resp
        }

        /**
         * Tests only for the key, so an empty "errors" array still counts as having errors.
         */
        fun hasErrors(json: JSONObject): Boolean {
            return json.has("errors")
        }
    }
}
