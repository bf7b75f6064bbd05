/*
 * Shows one screen of a step sequence and passes its single action to the host activity. onAttach
 * requires the host to implement ActivateListener, and onViewCreated wires the next button and,
 * when enabled, tappable links in the body. A tap on next asks the host to move on to
 * STATE_SWITCH.
 */
package gsg.ui

import android.content.Context
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.fragment.app.Fragment
import api.ApiResponse
import com.evdaro.ms.smf.services.activation.gsg.GsgActivity
import com.valsaro.ms.smf.carrierhub.R
import com.valsaro.ms.smf.carrierhub.databinding.FragmentGsgActivateBinding

/**
 * A simple [Fragment] subclass.
 * Activities that contain this fragment must implement the
 * [GsgActivateFragment.ActivateListener] interface
 * to handle interaction events.
 */
class GsgActivateFragment : Fragment(R.layout.fragment_gsg_activate), View.OnClickListener {

  /**
   * Holds the host only between onAttach and onDetach; outside that window it is null.
   */
  private var listener: ActivateListener? = null

  override fun onAttach(context: Context) {
    super.onAttach(context)
    if (context is ActivateListener) {
      listener = context
    } else {
      throw RuntimeException("$context must implement OnFragmentInteractionListener")
    }
  }

  override fun onDetach() {
    super.onDetach()
    listener = null
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    val binding = FragmentGsgActivateBinding.bind(view)
    binding.next.setOnClickListener(this)
    // Links in the body stay plain text unless this check passes.
    if (ApiResponse.areLinksEnabled(requireContext())) {
      binding.body.movementMethod = LinkMovementMethod.getInstance()
    }
  }

  override fun onClick(v: View) {
    when (v.id) {
      R.id.next -> {
        listener?.onSwitch(GsgActivity.GsgState.STATE_SWITCH)
      }
    }
  }

  interface ActivateListener {

    fun onSwitch(next: GsgActivity.GsgState)
  }
}
