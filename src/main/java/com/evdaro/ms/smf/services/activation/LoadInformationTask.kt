/*
 * Prepares activation by making sure an OAuth token exists and then loading subscribers and device
 * information. When an OTA is pending or requested, it narrows the subscribers to the one that
 * matches this SIM or device. The result is a status code: 0 means success, 1 means the token was
 * lost during a fetch and 2 is a general failure. 3 means the device fetch failed without an
 * ICCID, and 4 or 5 mean that no subscriber matched in the pending or requested case.
 */
package com.evdaro.ms.smf.services.activation

import com.evdaro.ms.smf.exceptions.GenericErrorException
import logging.Logger2

internal fun AccessActivity.loadInformationTask(): Int {

    val code = otaCode
    // The OTA code is exchanged only when no token is held yet. An exchange error returns 2.
    if (!code.isNullOrEmpty() && oauthToken == null) {
        Logger2.LOGGER.info("LoadInformationTask.doInBackground(): Exchanging code for token")
        try {
            oauthToken = oauthServices.exchangeCode(code, !isOtaNetworkAvailable())
        } catch (ex: GenericErrorException) {
            Logger2.LOGGER.error(ex, "LoadInformationTask.doInBackground(): Failed to obtain auth token")
            return 2
        }
    }
    if (oauthToken == null) {
        Logger2.LOGGER.warn("LoadInformationTask.doInBackground(): One of the tokens was empty")
        return 2
    }

    return try {
        if (!fetchAccountSubscribers()) {
            // A token that becomes null during the fetch means the auth was lost, so the code is 1
            // rather than 2.
            return if (oauthToken == null) {
                1
            } else {
                2
            }
        }
        if (!fetchDeviceInformation()) {
            return if (oauthToken == null) {
                1
            } else if (currentIccid.isNullOrEmpty()) {
                3
            } else {
                2
            }
        }
        if (otaPending || otaRequested) {
            // Copies the list before clearing it, so the list can be refilled in place.
            val allSubscribers = subscribers.toList()
            subscribers.clear()
            Logger2.LOGGER.info("LoadInformationTask.doInBackground(): sim is already active %s", currentIccid)
            // Keep only the first subscriber matching the current SIM or device
            for (subscriberInfo in allSubscribers) {
                // otaPending is checked first, so it wins when both flags are set. For example, if
                // it is pending and no uicc.iccid equals currentIccid, the list stays empty and
                // the result is 4.
                if (otaPending) {
                    val uicc = subscriberInfo.uicc
                    if (uicc != null && uicc.iccid == currentIccid) {
                        subscribers.add(subscriberInfo)
                        break
                    }
                } else if (otaRequested) {
                    val device = subscriberInfo.device
                    if (device != null && device.imeiOrNull == currentImei) {
                        subscribers.add(subscriberInfo)
                        break
                    }
                }
            }
            if (subscribers.isEmpty()) {
                if (otaPending) {
                    4
                } else {
                    5
                }
            } else {
                0
            }

        } else {
            0
        }
    } catch (ex: GenericErrorException) {
        val errorResponse = ex.errorResponse
        // Only the first error's message and its "details" extra are kept.
        if (errorResponse != null && !errorResponse.errors.isEmpty()) {
            friendlyMessage = errorResponse.errors[0].message
            messageDetails = errorResponse.errors[0].extras["details"]
        }
        Logger2.LOGGER.error(ex, "LoadInformationTask.doInBackground(): generic error exception")
        2

    } catch (genericException: Exception) {
        Logger2.LOGGER.error(genericException, "LoadInformationTask.doInBackground(): exception")
        2
    }
}
