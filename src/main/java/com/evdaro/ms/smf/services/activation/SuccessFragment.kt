/*
 * Shows the success screen with the chosen subscriber's phone number formatted by US rules and
 * lets the user finish. The host must implement OnSuccessListener; the subscriber comes from the
 * "selectedSubscriber" argument in onCreate, and the done button sends STATE_FINISH.
 */
package com.evdaro.ms.smf.services.activation

import android.content.Context
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.view.View
import androidx.fragment.app.Fragment
import com.evdaro.ms.smf.services.activation.AccessActivity.OobeState
import com.evdaro.ms.smf.subscriber.SubscriberInfo
import com.valsaro.ms.smf.carrierhub.R
import databinding.SuccessBinding

class SuccessFragment : Fragment(R.layout.fragment_success), View.OnClickListener {

    private var subscriber: SubscriberInfo? = null
    private var listener: OnSuccessListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        listener = if (context is OnSuccessListener) {
            context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // Stays null when the argument is absent; the subtitle then shows a formatted empty
            // string.
            subscriber = getParcelable("selectedSubscriber")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Kept local because the binding is needed only to fill the subtitle and register the
        // click listener.
        val binding = SuccessBinding.bind(view)
        val mdn = subscriber?.mdn ?: ""

        binding.subtitle.text = PhoneNumberUtils.formatNumber(mdn, "US")
        binding.done.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.done) {
            // STATE_FINISH is the only state this fragment ever requests.
            listener?.onSuccessStateRequested(OobeState.STATE_FINISH)
        }
    }

    fun interface OnSuccessListener {
        fun onSuccessStateRequested(state: OobeState)
    }
}
