/*
 * Request body for the version-one authenticate call, bundling device, app and OAuth parameters.
 */
package com.valsaro.datsdk.networkauth.models

import androidx.annotation.Keep

@Keep
data class NDASAuthenticateRequestV1(val device: Device, val app: App, val oauth_params: HashMap<String, String>)
