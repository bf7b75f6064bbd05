/*
 * Shows a screen whose next button tells the host activity to advance to STATE_SPRINT_APP.
 * onAttach requires the host to implement SetupListener and onDetach clears it. onViewCreated
 * binds the layout, routes the button to this fragment's onClick and turns on tappable body links
 * only when ApiResponse reports them enabled.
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
import com.valsaro.ms.smf.carrierhub.databinding.FragmentGsgSetupBinding

/**
 * A simple [Fragment] subclass.
 * Activities that contain this fragment must implement the
 * [GsgSetupFragment.SetupListener] interface
 * to handle interaction events.
 */
class GsgSetupFragment : Fragment(R.layout.fragment_gsg_setup), View.OnClickListener {

  /**
   * Cleared in onDetach so the fragment keeps no reference to a host it has left.
   */
  private var listener: SetupListener? = null

  override fun onAttach(context: Context) {
    super.onAttach(context)
    if (context is SetupListener) {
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

    val binding = FragmentGsgSetupBinding.bind(view)
    binding.next.setOnClickListener(this)
    if (ApiResponse.areLinksEnabled(requireContext())) {
      binding.body.movementMethod = LinkMovementMethod.getInstance()
    }
  }

  override fun onClick(v: View) {
    // Only the next button is routed here; any other id is ignored.
    when (v.id) {
      R.id.next -> {
        listener?.onSprintApp(GsgActivity.GsgState.STATE_SPRINT_APP)
      }
    }
  }

  interface SetupListener {

    fun onSprintApp(next: GsgActivity.GsgState)
  }
}
