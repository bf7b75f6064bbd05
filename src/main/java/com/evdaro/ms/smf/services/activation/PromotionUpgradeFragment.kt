/*
 * Shows a subscriber's phone number next to a current and an offered promotion, and turns button
 * taps into state requests for the host. Arguments read in onCreate feed onViewCreated, which
 * fills the view binding and wires the buttons to onClick. The host must implement
 * PromotionListener, and onClick and showDone report each step through onOobeState. Upgrading
 * shows the working spinner that showDone hides. The binding exists only between onViewCreated and
 * onDestroyView, so later calls skip view work but still notify the listener while attached.
 */
package com.evdaro.ms.smf.services.activation

import android.animation.Animator
import android.animation.AnimatorInflater
import android.content.Context
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.view.View
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import com.evdaro.ms.smf.subscriber.SocInfo
import com.evdaro.ms.smf.subscriber.SubscriberInfo
import com.valsaro.ms.smf.carrierhub.R
import databinding.PromotionUpgradeBinding
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class PromotionUpgradeFragment : Fragment(R.layout.fragment_promotion_upgrade), View.OnClickListener {

    companion object {
        const val ZERO = 0
    }

    /**
     * Set in onViewCreated and cleared in onDestroyView, so it is null whenever no view exists;
     * every later use goes through safe calls.
     */
    var binding: PromotionUpgradeBinding? = null
    private var listener: PromotionListener? = null
    private var selectedSubscriber: SubscriberInfo? = null
    private var oldPromoSoc: SocInfo? = null
    private var newPromoSoc: SocInfo? = null
    /**
     * onCreateAnimator uses this only when it is above zero, so the initial -1 adds no exit
     * animator.
     */
    private var exitAnimationRes: Int = -1

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws when the host cannot receive state requests, so the listener is null only before
        // attach or after onDetach.
        listener = if (context is PromotionListener) {
            context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any missing value stays null, and the view then shows blanks or the layout's defaults.
        arguments?.let { args ->
            selectedSubscriber = args.getParcelable<SubscriberInfo>("selectedSubscriber")
            oldPromoSoc = args.getParcelable<SocInfo>("oldPromoSoc")
            newPromoSoc = args.getParcelable<SocInfo>("newPromoSoc")
        }
    }

    override fun onCreateAnimator(transit: Int, enter: Boolean, nextAnim: Int): Animator? {
        // Only exit transitions can get an animator here; entering always returns null.
        return if (!enter && exitAnimationRes > 0) {
            AnimatorInflater.loadAnimator(activity, exitAnimationRes)
        } else {
            null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val b = PromotionUpgradeBinding.bind(view)
        binding = b
        // Locale.US fixes the symbol and separators whatever the device locale, so a charge of
        // 9.99 shows as $9.99/month.
        val currencyFormatter = NumberFormat.getCurrencyInstance(Locale.US)

        // Selected Subscriber and Current Promo
        val phoneStr = selectedSubscriber?.mdn ?: ""
        b.subtitle.text = PhoneNumberUtils.formatNumber(phoneStr, "US")
        // Empty text stands in when there is no old promotion or it has no description.
        val oldDesc = when {
            oldPromoSoc?.description != null -> oldPromoSoc?.description
            else -> ""
        }
        b.oldSocName.text = oldDesc
        // With no charge, the cost view keeps the layout's text.
        oldPromoSoc?.recurringCharge?.let { cost ->
            b.oldSocCost.text = currencyFormatter.format(cost.toDouble()) + "/month"
        }
        // Converts yyyy-MM-dd to MM/dd/yyyy. A null or empty date leaves the view untouched, and
        // text that fails to parse is shown as received.
        try {
            val iso = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val startDate = oldPromoSoc?.startDate
            if (!startDate.isNullOrEmpty()) {
                val date = iso.parse(startDate)
                date?.let { d ->
                    val fmt = SimpleDateFormat("MM/dd/yyyy", Locale.US)
                    b.oldAddedDate.text = fmt.format(d)
                }
            }
        } catch (ex: ParseException) {
            b.oldAddedDate.text = oldPromoSoc?.startDate
        }

        // New Promo
        val newDesc = when {
            newPromoSoc?.description != null -> newPromoSoc?.description
            else -> ""
        }
        b.newSocName.text = newDesc
        newPromoSoc?.recurringCharge?.let { cost ->
            b.newSocCost.text = currencyFormatter.format(cost.toDouble()) + "/month"
        }

        b.upgrade.setOnClickListener(this)
        b.noPlan.setOnClickListener(this)
        b.learnMore.setOnClickListener(this)
    }

    /**
     * Slides the working spinner down and hides it, then moves on to the done screen once the
     * add-on result has been shown. Without an activity the animation is skipped.
     */
    fun showDone() {
        activity?.applicationContext?.let { c ->
            binding?.workingSpinner?.startAnimation(AnimationUtils.loadAnimation(c, R.anim.bottom_down))
        }
        // The spinner is hidden even when no activity was there for the animation, so the done
        // state never leaves it visible.
        binding?.workingSpinner?.visibility = View.GONE
        listener?.onOobeState(AccessActivity.OobeState.STATE_DONE)
    }

    override fun onClick(v: View) {
        val state: AccessActivity.OobeState
        when (v.id) {
            // The spinner appears before the host is asked to add the new promotion.
            R.id.upgrade -> {
                // Run spinner
                activity?.applicationContext?.let { c ->
                    val bottomUp = AnimationUtils.loadAnimation(c, R.anim.bottom_up)
                    binding?.workingSpinner?.startAnimation(bottomUp)
                }
                binding?.workingSpinner?.visibility = View.VISIBLE
                state = AccessActivity.OobeState.STATE_PROMOTION_ADD_SOC
                listener?.onOobeState(state)
            }

            R.id.no_plan -> {
                state = AccessActivity.OobeState.STATE_DONE
                listener?.onOobeState(state)
            }

            // learn more
            R.id.learn_more -> {
                state = AccessActivity.OobeState.STATE_LEARN_MORE
                listener?.onOobeState(state)
            }

            else -> {}
        }
    }

    /**
     * The host activity implements this and receives every state this screen requests.
     */
    interface PromotionListener {
        fun onOobeState(requestState: AccessActivity.OobeState)
    }
}
