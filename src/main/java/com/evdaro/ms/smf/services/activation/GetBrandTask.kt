/*
 * Looks up the device's default brand using a client-credentials token, reusing one from the store
 * when it is present. A recoverable auth error discards that token and requests a new one for a
 * second attempt. Any other failure, a missing token or missing device info returns null.
 */
package com.evdaro.ms.smf.services.activation

import com.evdaro.ms.smf.device.DeviceInfo
import com.evdaro.ms.smf.exceptions.GenericErrorException
import com.evdaro.ms.smf.exceptions.RecoverableAuthException
import logging.Logger2
import reporting.ErrorReporter

internal fun AccessActivity.getBrandTask(): String? {
    var accessToken = oauthStore.findToken("client_credentials")
    var tempObject: DeviceInfo
    var i = 0
    while (i < 2) {
        try {
            if (accessToken == null) {
                accessToken = oauthServices.requestClientCredentialsToken(!isOtaNetworkAvailable())
            }
            if (accessToken == null) {
                return null
            }
            // A missing device record returns null at once, without a retry.
            tempObject = deviceManager.getDeviceInfo(accessToken, !isOtaNetworkAvailable())
                ?: return null
            Logger2.LOGGER.info("brand %s", tempObject.defaultBrandOrNull)
            return tempObject.defaultBrandOrNull
        } catch (auth: RecoverableAuthException) {
            if (accessToken != null) {
                oauthStore.removeToken(accessToken)
            }
            try {
                // Passes false here, unlike the first request. If this returns null, the next
                // attempt requests a token again at the top of the loop.
                accessToken = oauthServices.requestClientCredentialsToken(false)
            } catch (exception: GenericErrorException) {
                Logger2.LOGGER.error(auth, "Exception")
                return null
            }
        } catch (genericException: Exception) {
            Logger2.LOGGER.error(genericException, "Exception")
            ErrorReporter.report("SMF_AccessActivity", genericException)
            return null
        }
        i++
    }
    return null
}
