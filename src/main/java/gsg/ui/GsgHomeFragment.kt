/*
 * Shows a screen whose only action, the next button, asks the host activity to advance to
 * STATE_NEW_LINE through HomeListener. The host is required in onAttach and released in onDetach;
 * unlike the other screens in this package, it sets up no link handling for a body.
 */
package gsg.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.evdaro.ms.smf.services.activation.gsg.GsgActivity
import com.valsaro.ms.smf.carrierhub.R
import com.valsaro.ms.smf.carrierhub.databinding.FragmentGsgHomeBinding

/**
 * A simple [Fragment] subclass.
 * Activities that contain this fragment must implement the
 * [GsgHomeFragment.HomeListener] interface
 * to handle interaction events.
 */
class GsgHomeFragment : Fragment(R.layout.fragment_gsg_home), View.OnClickListener {

  /**
   * Non-null only while attached, so onClick reaches the host only then.
   */
  private var listener: HomeListener? = null

  override fun onAttach(context: Context) {
    super.onAttach(context)
    if (context is HomeListener) {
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

    // The view is already inflated from the layout passed to the constructor; bind only attaches
    // the generated accessors to it.
    val binding = FragmentGsgHomeBinding.bind(view)
    binding.next.setOnClickListener(this)
  }

  override fun onClick(v: View) {
    when (v.id) {
      R.id.next -> {
        listener?.onNewLine(GsgActivity.GsgState.STATE_NEW_LINE)
      }
    }
  }

  interface HomeListener {

    fun onNewLine(next: GsgActivity.GsgState)
  }
}
