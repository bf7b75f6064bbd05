/*
 * Validates the device for AccessActivity with blocking calls and returns 0 or a string resource
 * id for the message to show. The flow first exchanges otaCode for an OAuth token when none is
 * held. It then calls validateDevice and maps the return code to a result and to activity flags. A
 * RecoverableAuthException refreshes or drops the token and allows one more pass. It reads and
 * writes activity state: oauthToken, deviceValidated, otaPending, otaRequested and
 * friendlyMessage.
 */
package com.evdaro.ms.smf.services.activation

import com.evdaro.ms.smf.exceptions.GenericErrorException
import com.evdaro.ms.smf.exceptions.RecoverableAuthException
import com.valsaro.ms.smf.carrierhub.R
import reporting.ErrorReporter
import logging.Logger

internal fun AccessActivity.validateDeviceTaskBody(): Int {
    // The code is exchanged only when no token is held, so a token left from an earlier call is
    // reused.
    if (!otaCode.isNullOrEmpty() && oauthToken == null) {
        Logger.info("ValidateDeviceTask.doInBackground(): Exchanging code for token")
        oauthToken = try {
            otaCode?.let {
                oauthServices.exchangeCode(it, !isOtaNetworkAvailable())
            }
        } catch (exception: GenericErrorException) {
            Logger.error(exception, "ValidateDeviceTask.doInBackground(): Failed to obtain auth token")
            // An exchange failure ends the run without trying validateDevice.
            return R.string.validation_failed
        }
    }

    // Covers both a missing otaCode and an exchange that returned null.
    if (oauthToken == null) {
        Logger.warn("ValidateDeviceTask.doInBackground(): One of the tokens was empty")
        return R.string.validation_failed
    }

    // re-attempt one time after refreshing the token
    for (i in 0..1) {
        try {
            val returnCode = oauthToken?.let {
                deviceManager.validateDevice(it, null, !isOtaNetworkAvailable())
            }

            // The raw code is logged as text, "null" included.
            ErrorReporter.logEvent(
                this,
                "validate_device",
                returnCode.toString()
            )

            when (returnCode) {
                0 -> {
                    // Codes 0, 9 and 13 all return 0 but each sets a different flag, so callers
                    // must read the flags to tell them apart.
                    deviceValidated = true
                    return 0
                }
                2 -> {
                    return R.string.already_active
                }
                4 -> {
                    return R.string.activation_failed
                }
                // Code 5 falls back to checkDevice. A true result validates the device, and a
                // false result gives validation_failed. If checkDevice throws and the first error
                // is code 4 with field "device_incompatible", the result is activation_failed.
                5 -> {
                    // fall back to a device check when the validation fails
                    try {
                        val token = oauthToken
                        if (token != null &&
                            deviceManager.checkDevice(
                                token,
                                null,
                                !isOtaNetworkAvailable()
                            )
                        ) {
                            deviceValidated = true
                            return 0
                        }
                    } catch (e: GenericErrorException) {
                        e.errorResponse?.let {
                            if (it.errors.isNotEmpty()) {
                                val code = it.errors[0].code
                                val field = it.errors[0].extras["field"]
                                if (code == 4 && field == "device_incompatible") {
                                    return R.string.activation_failed
                                } else {
                                    // This throw is inside the outer try, so the
                                    // GenericErrorException handler below catches it and copies
                                    // the first message into friendlyMessage.
                                    throw e
                                }
                            }
                        }
                    }

                    // Also reached when the error has no errorResponse or an empty errors list.
                    return R.string.validation_failed
                }
                9 -> {
                    otaPending = true
                    return 0
                }
                13 -> {
                    otaRequested = true
                    return 0
                }
                11 -> {
                    return R.string.uicc_not_compaible
                }
            }
        } catch (e: RecoverableAuthException) {
            Logger.warn(e, "Failed to validate the device")
            ErrorReporter.reportError("SMF_AccessActivity", e)

            // refresh the token (or remove it completely) and retry
            try {
                oauthToken?.let { token ->
                    oauthToken =
                        if (token.hasRefreshToken()) {
                            val refresh =
                                oauthServices.refreshToken(token, !isOtaNetworkAvailable())
                            if (refresh == null) {
                                oauthStore.removeToken(token)
                            }
                            refresh
                        } else {
                            oauthStore.removeToken(token)
                            null
                        }
                }
                // give up when no token is left
                if (oauthToken == null) {
                    // A non-null token continues to the second pass. A second
                    // RecoverableAuthException refreshes again and then exits the loop.
                    return R.string.validation_failed
                }
            } catch (e1: GenericErrorException) {
                Logger.error(e, "fetchAccountSubscribers(): Failed to obtain OAuth token")
                oauthToken?.let {
                    oauthStore.removeToken(it)
                }
                // Clearing the token makes the next run exchange otaCode again if one is present.
                oauthToken = null
                return R.string.validation_failed
            }
        } catch (e: GenericErrorException) {
            e.errorResponse?.let {
                if (it.errors.isNotEmpty()) {
                    // Left unchanged when the errors list is empty.
                    friendlyMessage = it.errors[0].message
                }
            }

            return R.string.validation_failed
        } catch (e: Exception) {
            // Any other exception ends the run without logging.
            return R.string.validation_failed
        }
    }

    // Reached when both passes end without returning, for example after an unlisted return code on
    // each pass.
    return R.string.validation_failed
}
