/*
 * Bundles a request with its response, the provider name, the start and end times and the flow
 * name; flowComponent defaults to null.
 */
package com.valsaro.commonssdk.models

import androidx.annotation.Keep
import app.net.GeneralRequest

@Keep
data class RemApiDetails(
    val generalRequest: GeneralRequest,
    val apiResponse: ApiResponse,
    val apiProvider: String,
    val apiStartTime: Long,
    val apiEndTime: Long,
    val flowName: String,
    val flowComponent: String? = null
)
