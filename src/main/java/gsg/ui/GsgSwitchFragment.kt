/*
 * Shows a screen whose next button asks the host activity to advance to STATE_SETUP by calling
 * SwitchListener.onSetup. The host must implement that interface when attached and is forgotten on
 * detach. onViewCreated binds the layout, registers this fragment as the button's click handler
 * and lets body links respond to taps only when ApiResponse says links are enabled.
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
import com.valsaro.ms.smf.carrierhub.databinding.FragmentGsgSwitchBinding

/**
 * A simple [Fragment] subclass.
 * Activities that contain this fragment must implement the
 * [GsgSwitchFragment.SwitchListener] interface
 * to handle interaction events.
 */
class GsgSwitchFragment : Fragment(R.layout.fragment_gsg_switch), View.OnClickListener{

  private var listener: SwitchListener? = null

  override fun onAttach(context: Context) {
    super.onAttach(context)
    if (context is SwitchListener) {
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
    val binding = FragmentGsgSwitchBinding.bind(view)
    binding.next.setOnClickListener(this)
    if (ApiResponse.areLinksEnabled(requireContext())) {
      binding.body.movementMethod = LinkMovementMethod.getInstance()
    }
  }

  override fun onClick(v: View) {
    when (v.id) {
      R.id.next -> {
        // Does nothing if the fragment has already been detached.
        listener?.onSetup(GsgActivity.GsgState.STATE_SETUP)
      }
    }
  }

  interface SwitchListener {

    fun onSetup(next: GsgActivity.GsgState)
  }
}
