/*
 * Shows the activation choices and forwards each button tap to the host activity through
 * FragmentInteractionListener. The host must implement that interface, or onAttach throws. Close
 * goes to the activity's back handling. The new line, swap and learn more buttons each map to one
 * OobeState. The emergency button is shown only on voice-capable devices, and tapping it starts
 * the dialer intent and reports any failure.
 */
package com.evdaro.ms.smf.services.activation

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.View
import android.widget.Button

import androidx.fragment.app.Fragment

import com.valsaro.ms.smf.carrierhub.R
import com.valsaro.ms.smf.carrierhub.databinding.FragmentActivateBinding
import reporting.ErrorReporter
import logging.Logger

class ActivateFragment : Fragment(R.layout.fragment_activate), View.OnClickListener {

    /**
     * Set in onAttach and cleared in onDetach, so taps handled outside that window reach no
     * listener through the safe calls in onClick.
     */
    private var listener: FragmentInteractionListener? = null

    interface FragmentInteractionListener {
        /**
         * onClick is the only caller here, passing the OobeState that matches the tapped button.
         */
        fun onOobeStateSelected2(state: AccessActivity.OobeState)
    }

    companion object {
        /**
         * Used as the tag when reporting emergency dialer failures.
         */
        private val TAG = "SMF_" + ActivateFragment::class.java.simpleName
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throwing at attach time makes a host without the interface fail at once instead of
        // silently dropping every tap.
        if (context is FragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view comes from fragment_activate, which is inflated through the layout id given to
        // the Fragment constructor.
        val binding = FragmentActivateBinding.bind(view)
        val clsBtn: Button = binding.close
        val learnMoreBtn: Button = binding.learnMore
        val newLineBtn: Button = binding.newLine
        val emergencyBtn: Button = binding.emergencyCall
        val swapBtn: Button = binding.swap
        // All five buttons share this fragment as their click handler, and onClick tells them
        // apart by view id.
        swapBtn.setOnClickListener(this)
        newLineBtn.setOnClickListener(this)
        learnMoreBtn.setOnClickListener(this)
        clsBtn.setOnClickListener(this)
        emergencyBtn.setOnClickListener(this)
        // Both the activity and the cast result may be null, and either case leaves isVoiceCall
        // false.
        val telephonyManager =
            activity?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        val isVoiceCall = telephonyManager != null && telephonyManager.isVoiceCapable
        // GONE rather than INVISIBLE, so on devices without voice the button takes no layout
        // space.
        emergencyBtn.visibility = if (isVoiceCall) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.close -> activity?.onBackPressed()
            R.id.new_line -> listener?.onOobeStateSelected2(AccessActivity.OobeState.STATE_NEW_LINE)
            // The swap button selects STATE_LOGIN.
            R.id.swap -> listener?.onOobeStateSelected2(AccessActivity.OobeState.STATE_LOGIN)
            R.id.learn_more -> listener?.onOobeStateSelected2(AccessActivity.OobeState.STATE_LEARN_MORE)
            R.id.emergency_call -> {
                //launch the emergency dialer the default way
                activity?.applicationContext?.let {
                    // The event is logged before the launch attempt, so it is recorded even when
                    // the dialer cannot be started.
                    ErrorReporter.logEvent(
                        it,
                        "emergency_dialer",
                        "activateFragment"
                    )
                }
                try {
                    val intent = Intent("com.android.phone.EmergencyDialer.DIAL")
                    // Starts the dialer in its own task.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // A missing dialer and a refused launch are handled the same way: logged,
                    // reported under TAG, with nothing shown on screen.
                    Logger.error(e, "EmergencyDialer activity not found")
                    ErrorReporter.reportError(TAG, e)
                } catch (e: SecurityException) {
                    Logger.error(e, "EmergencyDialer activity not found")
                    ErrorReporter.reportError(TAG, e)
                }

            }
        }
    }
}
