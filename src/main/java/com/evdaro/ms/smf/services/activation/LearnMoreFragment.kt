package com.evdaro.ms.smf.services.activation

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.valsaro.ms.smf.carrierhub.R

/** Fragment which displays information about activation wizard. */
class LearnMoreFragment : Fragment(R.layout.fragment_learn_more), View.OnClickListener {
  /** Interface used to communicate with the [AccessActivity]. */
  interface LearnMoreListener {
    /**
     * Communicates to the owner of the [LearnMoreFragment] that an OOBE state has been selected by
     * the user.
     *
     * @param state selected [AccessActivity.OobeState].
     */
    fun onBack(state: AccessActivity.OobeState)
  }

  /**
   * Set on attach and cleared on detach, so it is null whenever no host is attached.
   */
  private var listener: LearnMoreListener? = null

  /**
   * The host must implement LearnMoreListener; any other context throws here.
   */
  override fun onAttach(context: Context) {
    super.onAttach(context)
    if (context is LearnMoreListener) {
      listener = context
    } else {
      throw RuntimeException(
        context.toString() + " must implement OnFragmentInteractionListener"
      )
    }
  }

  /**
   * Clearing on detach keeps a late click from calling a departed host.
   */
  override fun onDetach() {
    super.onDetach()
    listener = null
  }

  override fun onViewCreated(view: View, bundle: Bundle?) {
    val binding = LearnMoreBinding.bind(view)
    binding.close.setOnClickListener(this)
  }

  /**
   * Close button action, reported to the listener as a back step.
   */
  override fun onClick(v: View) {
    when (v.id) {
      // Closing is reported as STATE_BACK, leaving navigation to the host.
      R.id.close -> listener?.onBack(AccessActivity.OobeState.STATE_BACK)
    }
  }
}
