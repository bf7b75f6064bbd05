/*
 * First screen of the activation flow: it asks whether to activate and may offer an emergency call
 * button. The host must implement OnWelcomeListener; yes sends STATE_ACTIVATE and no sends
 * STATE_COMPLETED. The emergency button is shown only when the device reports voice capability. A
 * click on the emergency_call id tracks an event, then starts the emergency dialer intent; if the
 * launch fails, the error is logged and reported instead of crashing.
 */
package com.evdaro.ms.smf.services.activation

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.View
import androidx.fragment.app.Fragment
import com.evdaro.ms.smf.services.activation.AccessActivity.OobeState
import com.valsaro.ms.smf.carrierhub.R
import databinding.WelcomeBinding
import logging.Logger
import reporting.ErrorReporter

class WelcomeFragment : Fragment(R.layout.fragment_welcome), View.OnClickListener {

    private var listener: OnWelcomeListener? = null

    fun interface OnWelcomeListener {
        fun onWelcomeStateRequested(state: OobeState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        listener = if (context is OnWelcomeListener) {
            context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = WelcomeBinding.bind(view)
        binding.yes.setOnClickListener(this)
        binding.no.setOnClickListener(this)
        binding.emergency.setOnClickListener(this)

        // A null activity or missing service gives a null manager, which hides the button.
        val telephonyManager = activity?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        binding.emergency.visibility = if (telephonyManager?.isVoiceCapable == true) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.yes -> listener?.onWelcomeStateRequested(OobeState.STATE_ACTIVATE)
            R.id.no -> listener?.onWelcomeStateRequested(OobeState.STATE_COMPLETED)
            R.id.emergency_call -> {
                // Tracked before the launch attempt, so the event is recorded even if the dialer
                // cannot start.
                activity?.let {
                    it.applicationContext?.let { applicationContext ->
                        ErrorReporter.trackEvent(applicationContext, "emergency_dialer", "welcomeFragment")
                    }
                }
                try {
                    val intent = Intent("com.android.phone.EmergencyDialer.DIAL")
                    // The new-task flag starts the dialer in its own task instead of this
                    // activity's task.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Logger.logException(e, "EmergencyDialer activity not found")
                    ErrorReporter.reportException(TAG, e)
                } catch (e: SecurityException) {
                    Logger.logException(e, "EmergencyDialer activity not found")
                    ErrorReporter.reportException(TAG, e)
                }
            }
        }
    }

    companion object {

        /**
         * The "SMF_" prefix plus the class's simple name, giving "SMF_WelcomeFragment".
         */
        private val TAG = "SMF_${WelcomeFragment::class.java.simpleName}"
    }
}
