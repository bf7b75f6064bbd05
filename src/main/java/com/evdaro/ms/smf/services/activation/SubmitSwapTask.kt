package com.evdaro.ms.smf.services.activation

import com.evdaro.ms.smf.exceptions.GenericErrorException
import com.evdaro.ms.smf.exceptions.RecoverableAuthException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger2
import oauth.OAuthToken
import reporting.ErrorReporter

/**
 * Validates and submits a device swap for the selected subscriber.
 * . Get the current promo socs
 * . Validate device swap
 * . if success (continue)
 * .    Check that the swap is allowed
 * . else
 * .    remove incompatible socs and retry
 *
 * @return 0 when the swap is allowed, 1 when no OAuth token is left after a refresh, 2 otherwise
 */
internal suspend fun AccessActivity.submitSwapTask(): Int {
	// An out-of-range selection cannot be swapped, so it ends as a plain failure rather than a
	// token failure.
	if (selectedPosition < 0 || selectedPosition >= subscribers.size) {
		Logger2.debug("Selected position %s Subscriber Size %s", selectedPosition, subscribers.size)
		return 2
	}

	val mdn = subscribers[selectedPosition].mdn ?: return 2

	// Get SOCs for the subscriber
	var retry = 2   // Retries auth-only tasks.
	// At most two token refreshes are tried; if both fail with RecoverableAuthException the loop
	// ends and the swap still goes on to validation with whatever socs holds.
	do {
		try {
			// With no token this leaves socs null and still counts as success, so the loop breaks
			// without any request.
			socs = oauthToken?.let { subscriberManager.listSocInfosByFilter(it, mdn, "TEP", false, isOtaNetworkAvailable().not()) }
			break // Break retry loop on success
		}
		catch (e: RecoverableAuthException) {
			// Log and retry
			Logger2.error(e, "SubmitSwapTask.doInBackground(): Failed to get current promo socs")

			// Generate a new token.
			try {
				refreshOauthToken()
				if( oauthToken==null ) {
					return 1
				}
			} catch (e4: GenericErrorException) {
				Logger2.error(e, "SubmitSwapTask.doInBackground(): Failed to obtain OAuth token")
				oauthToken?.let { oauthStore.removeToken(it) }
				oauthToken = null
				return 2
			}


			retry -= 1
			swapTrace.incrementMetric("retry", 1)

		}
		catch (e: GenericErrorException) {
			// Keep the server's error details for the user
			recordErrorResponse(e)
			return 2
		}
		catch (e: Exception) {
			// Log and swallow all exceptions

			Logger2.error(e, "SubmitSwapTask.doInBackground(): Problem requesting an OAuth token")

			ErrorReporter.report("SMF_AccessActivity", e)
			return 2
		}
	} while (retry > 0)

	// Runs on the main thread because fetchPendingSocs works from the socs just loaded.
	withContext(Dispatchers.Main) { showCheckingSwap(this@submitSwapTask) }

	//**** 1) Validate the swap ****//
	retry = 5  // number of validation attempts
	// Each pass either returns or removes the reported incompatible SOCs and tries again, so up to
	// five validations are made before giving up with 2.
	do {
		try {
			//****  Validate Swap  ****//

			val swapValidationResponse = oauthToken?.let { subscriberManager.validateSwap(it, mdn, isOtaNetworkAvailable().not()) }

			if (null != swapValidationResponse && swapValidationResponse.isSuccess) {
				withContext(Dispatchers.Main) { showSwapDevice(this@submitSwapTask) }

				//**** 2) Check Device Swap Status ****//

				return if (oauthToken?.let { subscriberManager.isSwapAllowed(it, mdn, isOtaNetworkAvailable().not()) } ?: false) {
					0
				} else {
					2
				}

			} else {
				Logger2.debug("SubmitSwapTask.doInBackground(): Swap validation failed")

				// A failed response without validation details, or a null response when there is
				// no token, ends the task at once.
				val validationError = swapValidationResponse?.validationError ?: return 2
				val incompatibleSocs = validationError.incompatibleSocs
				// Only SOC conflicts can be fixed by retrying; any other validation error is shown
				// to the user as is.
				if (incompatibleSocs == null) {
					messageDetails = validationError.errorDescription
					return 2
				}
				incompatibleSocs.forEach { socId ->
					Logger2.debug("SubmitSwapTask.doInBackground(): removing incompatible soc: %s", socId)

					// Remember the soc that is being removed
					findSoc(socId)?.run {
						// When several SOCs are removed, only the last one found is kept as
						// pendingSoc.
						pendingSoc = this
					}

					try {
						// A failed removal is ignored so the rest still get removed; the next
						// validation reports anything left.
						oauthToken?.run { subscriberManager.placeSocOrder(this, mdn, socId, this@submitSwapTask.isOtaNetworkAvailable().not()) }
					}	 catch(e: GenericErrorException){
						// Go on with the remaining socs
					}
				}

				// Blocks the calling thread for ten seconds between validation attempts so the
				// removed SOCs can take effect before the next check; on interrupt the flag is
				// restored and the loop goes on.
				try {																										Thread.sleep(10 * 1000)							} //in milliseconds
				catch (e: InterruptedException) {																		Thread.currentThread().interrupt()	}

				retry -= 1
				swapTrace.incrementMetric("validation_retry", 1)
			}
		}
		catch (e: RecoverableAuthException) {
			// Log and retry
			Logger2.error(e, "SubmitSwapTask.doInBackground(): Failed to perform device swap")

			// Generate a new token.
			try {
				refreshOauthToken()
				if( oauthToken==null ) {
					return 1
				}
			} catch (e4: GenericErrorException) {
				Logger2.error(e, "SubmitSwapTask.doInBackground(): Failed to obtain OAuth token")
				oauthToken?.let { oauthStore.removeToken(it) }
				oauthToken = null
				return 2
			}

			retry -= 1
			swapTrace.incrementMetric("retry", 1)
		}
		catch (e: GenericErrorException) {
			recordErrorResponse(e)
			return 2
		}
		catch (e: Exception) {
			// Log and swallow all exceptions

			Logger2.error(e, "SubmitSwapTask.doInBackground(): Problem requesting an OAuth token")

			ErrorReporter.report("SMF_AccessActivity", e)
			return 2
		}
	} while (retry > 0)

	return 2

}

/**
 * Re-generates the OAuth token silently when the current token has become invalid.
 * Leaves the token null when it could not be refreshed.
 */
private fun AccessActivity.refreshOauthToken() {
	oauthToken?.let { oauthToken ->
		var refreshedOauthToken: OAuthToken? = null
		// Without a refresh token nothing can be renewed, so the stored token is dropped and
		// oauthToken set to null.
		if (oauthToken.hasRefreshToken()) {
			refreshedOauthToken = oauthServices.refreshToken(oauthToken, isOtaNetworkAvailable().not())
		}
		if (refreshedOauthToken == null) {
			oauthStore.removeToken(oauthToken)
		}
		if (refreshedOauthToken != null) {
			this.oauthToken = refreshedOauthToken
			return
		} else {
			this.oauthToken = null
			return
		}
	}
	// No token to begin with also leaves oauthToken null, which callers turn into result 1.
	this.oauthToken = null
	return
}

/**
 * Stores the message and details of the first error in the exception's error response.
 * @param e
 */
private fun AccessActivity.recordErrorResponse(e: GenericErrorException) {
	e.errorResponse?.let { errorResponse ->
		if (errorResponse.errors.isNotEmpty()) {
			friendlyMessage = errorResponse.errors[0].message
			messageDetails = errorResponse.errors[0].extras["details"]
		}
	}
}
