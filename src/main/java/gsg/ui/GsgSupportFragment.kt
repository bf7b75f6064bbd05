/*
 * Shows a screen with a done button that asks the host activity to move to STATE_FINISH through
 * SupportListener. The host is checked and kept in onAttach and released in onDetach.
 * onViewCreated binds the layout, wires the button and enables tappable body links when
 * ApiResponse allows.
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
import com.valsaro.ms.smf.carrierhub.databinding.FragmentGsgSupportBinding

/**
 * A simple [Fragment] subclass.
 * Activities that contain this fragment must implement the
 * [GsgSupportFragment.SupportListener] interface
 * to handle interaction events.
 */
class GsgSupportFragment : Fragment(R.layout.fragment_gsg_support), View.OnClickListener {

  private var listener: SupportListener? = null

  override fun onAttach(context: Context) {
    super.onAttach(context)
    if (context is SupportListener) {
      listener = context
    } else {
      // Rejects a host lacking the listener, so every attached instance has one.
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

    val binding = FragmentGsgSupportBinding.bind(view)
    binding.done.setOnClickListener(this)
    if (ApiResponse.areLinksEnabled(requireContext())) {
      binding.body.movementMethod = LinkMovementMethod.getInstance()
    }
  }

  override fun onClick(v: View) {
    when (v.id) {
      // This screen's button is done rather than next, and it is the one id handled.
      R.id.done -> {
        listener?.onFinish(GsgActivity.GsgState.STATE_FINISH)
      }
    }
  }

  interface SupportListener {

    fun onFinish(next: GsgActivity.GsgState)
  }
}
