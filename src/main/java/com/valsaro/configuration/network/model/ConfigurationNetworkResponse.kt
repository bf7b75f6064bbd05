/*
 * Holds one download result: the raw payload, which is null when absent, an error message, and the
 * HTTP status code, which is 0 when unset.
 */
package com.valsaro.configuration.network.model

data class ConfigurationNetworkResponse(var payload: String? = null,
                                        var errorMsg: String = "",
                                        var httpResponseCode: Int = 0) {

    override fun toString(): String {
        return "ConfigurationNetworkResponse(payload=$payload, errorMsg='$errorMsg', httpResponseCode=$httpResponseCode)"
    }
}
