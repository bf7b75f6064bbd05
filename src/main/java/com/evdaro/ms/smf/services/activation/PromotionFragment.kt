/*
 * Shows an add-on offer built from a phone number and a SocInfo passed in the fragment arguments,
 * and tells the host activity which OobeState to go to next. onCreate reads the arguments before
 * onViewCreated uses them to fill the formatted number, add-on name and monthly cost.
 * onViewCreated also keeps every required view in binding, which onDestroyView clears. The host
 * becomes the listener in onAttach and is dropped in onDetach, so navigation requested while
 * detached does nothing. exitAnimRes chooses the animator played when the fragment leaves.
 */
package com.evdaro.ms.smf.services.activation

import android.animation.Animator
import android.animation.AnimatorInflater
import android.content.Context
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.evdaro.ms.smf.services.activation.AccessActivity.OobeState
import com.evdaro.ms.smf.subscriber.SocInfo
import com.valsaro.ms.smf.carrierhub.R
import te.PromotionViewHolder
import java.text.NumberFormat
import java.util.Locale

/**
 * Activities that create this fragment must implement
 * [PromotionFragment.PromotionListener] interface
 * to handle interaction events.
 */
class PromotionFragment : Fragment(R.layout.fragment_promotion), View.OnClickListener {
    var listener: PromotionListener? = null
    /**
     * Read from the "selectedMdn" argument in onCreate; stays null when there are no arguments or
     * the key is absent.
     */
    var selectedMdn: String? = null
    /**
     * Read from the "newPromoSoc" argument in onCreate; when null, the name is shown empty and the
     * cost keeps the layout's text.
     */
    var newPromoSoc: SocInfo? = null

    /** Animator resource played when the fragment exits; ignored unless positive. */
    @JvmField
    var exitAnimRes = -1

    interface PromotionListener {
        fun navigate(state: OobeState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement PromotionListener, or the attach fails with a
        // RuntimeException.
        if (context is PromotionListener) listener = context
        else throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            selectedMdn = arguments!!.getString("selectedMdn")
            newPromoSoc = arguments!!.getParcelable<SocInfo>("newPromoSoc")
        }
    }

    /**
     * Inflates exitAnimRes only for exit transitions. For an entering transition, or with
     * exitAnimRes zero or negative, such as the default -1, it returns null, so no custom animator
     * is used.
     */
    override fun onCreateAnimator(transit: Int, enter: Boolean, nextAnim: Int): Animator? {
        val anim: Animator?
        if (!enter && exitAnimRes > 0) {
            anim = AnimatorInflater.loadAnimator(activity, exitAnimRes)
        } else {
            anim = null
        }
        return anim
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so views from the destroyed hierarchy are not held; until the next
        // onViewCreated, the safe calls in onClick skip the container.
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val costLabel = view.findRequiredView<TextView>(R.id.cost_label)
        val description = view.findRequiredView<TextView>(R.id.description)
        val join = view.findRequiredView<Button>(R.id.join)
        val learnMore = view.findRequiredView<Button>(R.id.learn_more)
        val nameLabel = view.findRequiredView<TextView>(R.id.name_label)
        val noThanks = view.findRequiredView<Button>(R.id.no_thanks)
        val oldServicePlanTitle = view.findRequiredView<TextView>(R.id.old_service_plan_title)
        val socCost = view.findRequiredView<TextView>(R.id.soc_cost)
        val socName = view.findRequiredView<TextView>(R.id.soc_name)
        val subTitle = view.findRequiredView<TextView>(R.id.sub_title)
        val subtitle = view.findRequiredView<TextView>(R.id.subtitle)
        val title = view.findRequiredView<TextView>(R.id.title)
        val working = view.findRequiredView<TextView>(R.id.working)
        val workingBar = view.findRequiredView<ConstraintLayout>(R.id.working_bar)
        val workingSpinner = view.findRequiredView<ProgressBar>(R.id.working_spinner)
        // The cast throws ClassCastException when the layout's root is not a
        // SlidingConstraintLayout.
        binding = PromotionViewHolder(
            view as SlidingConstraintLayout,
            costLabel,
            description,
            join,
            learnMore,
            nameLabel,
            noThanks,
            oldServicePlanTitle,
            socCost,
            socName,
            subTitle,
            subtitle,
            title,
            working,
            workingBar,
            workingSpinner
        )

        join.setOnClickListener(this)
        noThanks.setOnClickListener(this)
        learnMore.setOnClickListener(this)

        // A missing number is formatted as an empty string rather than skipped.
        subtitle.text = PhoneNumberUtils.formatNumber(selectedMdn ?: "", "US")
        socName.text = newPromoSoc?.description ?: ""
        val format = NumberFormat.getCurrencyInstance(Locale.US)
        newPromoSoc?.recurringCharge?.run {
            // With the US currency format, a charge of 9.99 shows "$9.99/month" and a charge of 10
            // shows "$10.00/month".
            socCost.text = format.format(this.toDouble()) + "/month"
        }
    }

    /** Moves on to the done screen once the add-on result has been shown. */
    fun showDone() {
        listener?.navigate(OobeState.STATE_DONE)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Skips the add-on and goes to the same state that showDone sends.
            R.id.no_thanks -> listener?.navigate(OobeState.STATE_DONE)
            R.id.join -> {
                // The animation needs a context, so it is skipped when the fragment has no
                // activity; it is loaded with the application context.
                activity?.let {
                    val applicationContext = it.applicationContext
                    applicationContext?.let { context ->

                        (AnimationUtils.loadAnimation(context, R.anim.bottom_up)).run {
                            binding?.containerView?.startAnimation(this)
                        }
                    }
                }
                // Made visible even when the animation was skipped. Navigation is then requested
                // at once, without waiting for the animation to finish.
                binding?.containerView?.run {
                    visibility = View.VISIBLE
                }
                listener?.navigate(OobeState.STATE_PROMOTION_ADD_SOC)
            }
            R.id.learn_more -> listener?.navigate(OobeState.STATE_LEARN_MORE)
        }
    }

    /**
     * Holds the views found in onViewCreated; it is null before that call and after onDestroyView.
     */
    var binding: PromotionViewHolder? = null

    /** Finds a child view that the layout must contain, failing with its resource name if it is absent. */
    private fun <T : View> View.findRequiredView(id: Int): T =
        findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

    companion object {
        const val INITIAL_VALUE = 0
    }
}
