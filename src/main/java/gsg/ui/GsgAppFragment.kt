/*
 * Presents a screen whose next button asks the host activity to advance to STATE_SUPPORT. The host
 * is captured as AppListener in onAttach and dropped in onDetach. onViewCreated binds the layout,
 * routes the button to onClick and makes body links tappable only when ApiResponse allows it.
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
import com.valsaro.ms.smf.carrierhub.databinding.FragmentGsgAppBinding

/**
 * A simple [Fragment] subclass.
 * Activities that contain this fragment must implement the
 * [GsgAppFragment.AppListener] interface
 * to handle interaction events.
 */
class GsgAppFragment : Fragment(R.layout.fragment_gsg_app), View.OnClickListener {

  private var listener: AppListener? = null

  override fun onAttach(context: Context) {
    super.onAttach(context)
    if (context is AppListener) {
      listener = context
    } else {
      // A host without the listener interface fails at attach time instead of silently ignoring
      // clicks.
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
    val binding = FragmentGsgAppBinding.bind(view)
    binding.next.setOnClickListener(this)
    if (ApiResponse.areLinksEnabled(requireContext())) {
      binding.body.movementMethod = LinkMovementMethod.getInstance()
    }
  }

  override fun onClick(v: View) {
    when (v.id) {
      R.id.next -> {
        // Safe call: a click arriving after detach finds no listener and does nothing.
        listener?.onSupport(GsgActivity.GsgState.STATE_SUPPORT)
      }
    }
  }

  interface AppListener {

    fun onSupport(next: GsgActivity.GsgState)
  }
}
