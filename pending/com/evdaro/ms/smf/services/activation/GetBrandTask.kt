package com.evdaro.ms.smf.services.activation

import com.evdaro.ms.smf.device.DeviceInfo
import com.evdaro.ms.smf.exceptions.GenericErrorException
import com.evdaro.ms.smf.exceptions.RecoverableAuthException
import app.prefs.OAuthClient
import logging.Logger2
import reporting.ErrorReporter

/**
 * Looks up the device's default brand with a client-credentials token. Returns null when no token
 * can be had, device info is missing, or the attempts fail.
 */
private suspend fun AccessActivity.getBrandTask(): String? {
    var accessToken = oAuthStore.get("client_credentials")
    var tempObject: DeviceInfo
    var i = 0
    while (i < 2) {
        try {
            // A null token from the store or from the auth-failure path is requested again here.
            if (accessToken == null) {
                accessToken = oAuthServices.requestAccessToken2(
                    clientId = "client_credentials",
                    username = null,
                    password = null,
                    fragmentTag = null,
                    forceLocal = !isOtaNetworkAvailable
                )
            }
            if (accessToken == null) {
                return null
            }
            tempObject = getDeviceManager(this).fetchDeviceInfo(
                accessToken = accessToken,
                forceLocal = !isOtaNetworkAvailable
            )
                ?: return null
            Logger2.LOGGER.info("brand %s", tempObject.defaultBrand)
            return tempObject.defaultBrand
        } catch (auth: RecoverableAuthException) {
            // The rejected token is removed from the store before a fresh client-credentials token
            // is requested for the second attempt.
            if (accessToken != null) {
                oAuthStore.remove(accessToken)
            }
            try {
                accessToken = OAuthClient.requestClientCredentialsToken(oAuthServices, false, 1)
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
