/*
 * Shows a screen with three buttons and reports the user's choice to the host activity as the
 * OobeState to move to. onAttach takes the host as the listener, and onDetach clears it.
 * onViewCreated checks that the layout holds the expected views and routes all three buttons to
 * onClick.
 */
package com.evdaro.ms.smf.services.activation

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.evdaro.ms.smf.services.activation.AccessActivity.OobeState
import com.valsaro.ms.smf.carrierhub.R

/**
 * Activities that create this fragment must implement
 * [NewLineFragment.NewLineListener] interface
 * to handle interaction events.
 */
class NewLineFragment : Fragment(R.layout.fragment_new_line), View.OnClickListener {

    var listener: NewLineListener? = null

    interface NewLineListener {
        fun navigate2(state: OobeState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement NewLineListener; any other host makes the attach fail
        // with a RuntimeException.
        if (context is NewLineListener) listener = context
        else throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so no activity reference outlives the attachment; a click arriving afterwards is
        // dropped by the safe call in onClick.
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Called only for its check: the layout must contain this view or view creation fails.
        view.findRequiredView<TextView>(R.id.body)
        val negativeBtn = view.findRequiredView<Button>(R.id.close)
        val positiveBtn = view.findRequiredView<Button>(R.id.cont)
        view.findRequiredView<ImageView>(R.id.icon)
        val summary = view.findRequiredView<Button>(R.id.learn_more)
        // Throws ClassCastException when the layout's root is not a SlidingConstraintLayout.
        view as SlidingConstraintLayout
        positiveBtn.setOnClickListener(this)
        summary.setOnClickListener(this)
        negativeBtn.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Ids other than the three buttons fall through with no navigation.
        when (v.id) {
            R.id.learn_more -> listener?.navigate2(OobeState.STATE_GSG)
            R.id.close -> listener?.navigate2(OobeState.STATE_BACK)
            R.id.cont -> listener?.navigate2(OobeState.STATE_NEW_LINE_INFO)
        }
    }

    /** Finds a child view that the layout must contain, failing with its resource name if it is absent. */
    private fun <T : View> View.findRequiredView(id: Int): T =
        findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
}
