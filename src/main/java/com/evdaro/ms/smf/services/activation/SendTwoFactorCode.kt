/*
 * Runs the send-code step on AccessActivity and switches the screen by its outcome. It waits for
 * checkResult's Boolean and hides the send-code fragment. It then either pushes a
 * VerifyCodeFragment onto the back stack or shows an ErrorDialogFragment built from the activity's
 * friendlyMessage and messageDetails, which sendTwoFactorCodeTask fills on a
 * GenericErrorException.
 */
package com.evdaro.ms.smf.services.activation

import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import reporting.ErrorReporter.Companion.logEvent
import com.valsaro.ms.smf.carrierhub.R
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

suspend fun AccessActivity.sendTwoFactorCode(position: Int, message: String?) {
    coroutineScope {
        // The async block is awaited at once, so everything below runs only after checkResult has
        // returned.
        val result = async {
            checkResult(this@sendTwoFactorCode, position, message)
        }.await()
        sendCodeFragment.apply {
            // Animates only while the fragment is attached to an activity, but the view is set to
            // GONE either way.
            activity?.applicationContext?.also {
                val slide: Animation = AnimationUtils.loadAnimation(it, R.anim.bottom_down)
                view?.startAnimation(slide)
            }
            view?.visibility =
                View.GONE
        }
        if (result) {
            verifyCodeFragment = VerifyCodeFragment()
            // The new fragment gets an empty Bundle, so no data from this step is passed to it.
            verifyCodeFragment.setArguments(Bundle())
            // The transaction and the event log are skipped once the fragment manager is
            // destroyed.
            if (!supportFragmentManager.isDestroyed) {
                supportFragmentManager.beginTransaction()
                    .setCustomAnimations(
                        R.animator.slide_in_left,
                        R.animator.slide_out_left,
                        R.animator.slide_in_right,
                        R.animator.slide_out_right
                    )
                    .replace(R.id.content, verifyCodeFragment)
                    .addToBackStack(VerifyCodeFragment::class.java.getName())
                    .commit()
                logEvent(this@sendTwoFactorCode, "send_code_event")
            }
        } else {
            // errorShown is set even when a destroyed fragment manager stops the dialog from being
            // shown.
            errorShown = true
            // Create the error message dialog
            val errorDialog = ErrorDialogFragment()
            val bundle = Bundle()
            bundle.putInt("message", R.string.sending_code_failed)
            // Each extra is added only when non-empty, so the dialog may receive just the resource
            // id.
            if (!friendlyMessage.isNullOrEmpty()) {
                bundle.putString("friendly", friendlyMessage)
            }
            if (!messageDetails.isNullOrEmpty()) {
                bundle.putString("message_details", messageDetails)
            }
            errorDialog.setArguments(bundle)
            // Show the error message dialog
            if (!supportFragmentManager.isDestroyed) {
                errorDialog.show(supportFragmentManager, ErrorDialogFragment::class.java.getName())
            }
        }
    }
}
