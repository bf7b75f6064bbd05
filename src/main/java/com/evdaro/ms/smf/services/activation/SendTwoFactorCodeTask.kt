/*
 * Sends the code message through the subscriber manager and turns every outcome into a Boolean. It
 * returns false without calling the manager when there is no OAuth token, or when mdn or message
 * is null or empty. The inverse of isOtaNetworkAvailable is passed as the last argument.
 */
package com.evdaro.ms.smf.services.activation

import com.evdaro.ms.smf.exceptions.GenericErrorException
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

suspend fun CoroutineScope.sendTwoFactorCodeTask(activity: AccessActivity, mdn: String?, message: String?): Boolean {
    try {
        var authToken = activity.oauthToken
        return if(authToken == null) {
            false
        } else if (mdn.isNullOrEmpty() || message.isNullOrEmpty()) {
            false
        } else {
            activity.subscriberManager.sendMessage(authToken, mdn, message, !activity.isOtaNetworkAvailable())
        }
    } catch (e: GenericErrorException) {
        val error = e.errorResponse
        if (error != null) {
            // Only the first server error is copied to the activity for the error dialog, and any
            // other exception leaves those fields unchanged.
            if(!error.errors.isEmpty()) {
                activity.friendlyMessage = error.errors[0].message
                activity.messageDetails = error.errors[0].extras["details"]
            }
        }
        Timber.d(e, "LoadInformationTask.doInBackground(): generic error exception")
        return false
    } catch (e: Exception) {
        Timber.d(e, "LoadInformationTask.doInBackground(): exception")
        return false
    }
}
