/*
 * Shows a promotional offer screen for a service and passes the user's choice to the hosting
 * context. The PromotionInfo comes from the "promo" argument in onCreate, before onViewCreated
 * uses its recurring charge to fill the offer text. Clicks on add, decline and learn more each
 * turn into one BoostShieldState sent through BoostShieldListener, and only add also sends the soc
 * code. The binding is valid only between onViewCreated and onDestroyView, and the listener only
 * between onAttach and onDetach.
 */
package com.evdaro.ms.smf.services.boostshield

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import com.evdaro.ms.smf.services.LogTree
import com.evdaro.ms.smf.subscriber.PromotionInfo
import com.valsaro.ms.smf.carrierhub.R
import databinding.FragmentBoostShieldBinding

class BoostShieldFragment : Fragment(R.layout.fragment_boost_shield), View.OnClickListener {
    private var _binding: FragmentBoostShieldBinding? = null
    /**
     * Returns null before onViewCreated and after onDestroyView, so callers must handle a missing
     * view.
     */
    val binding get() = _binding
    private var listener: BoostShieldListener? = null

    private var promotionInfo: PromotionInfo? = null

    interface BoostShieldListener {
        fun onStateChanged(state: BoostShieldActivity.BoostShieldState, soc: String? = null)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that lacks the interface fails at attach time instead of silently ignoring clicks
        // later.
        listener = if (context is BoostShieldListener) {
            context
        } else {
            throw RuntimeException(
                context.toString() +
                        " must implement OnFragmentInteractionListener"
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogTree.ensureInitialized()
        arguments?.let {
            // With no arguments or no "promo" entry, promotionInfo stays null and the offer text
            // is formatted with a null charge.
            promotionInfo = it.getParcelable("promo")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not held while the fragment
        // instance lives on.
        this._binding = null
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = FragmentBoostShieldBinding.bind(view).apply {
            add.setOnClickListener(this@BoostShieldFragment)
            decline.setOnClickListener(this@BoostShieldFragment)
            learnMore.setOnClickListener(this@BoostShieldFragment)
            offer.text = String.format(getString(R.string.offer), promotionInfo?.soc?.recurringCharge)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.add -> {
                // The slide-up animation runs only while an activity is attached; the listener
                // call below happens either way.
                activity?.applicationContext?.let {
                    val bottomUp = AnimationUtils.loadAnimation(it, R.anim.bottom_up)
                    _binding?.root?.startAnimation(bottomUp)
                }
                _binding?.root?.visibility = View.VISIBLE
                // Only this branch passes a soc code; decline and learn more rely on the null
                // default.
                listener?.onStateChanged(
                    BoostShieldActivity.BoostShieldState.STATE_ADD_SERVICE,
                    promotionInfo?.soc?.code
                )
            }
            R.id.decline -> {
                listener?.onStateChanged(BoostShieldActivity.BoostShieldState.STATE_DECLINE_SERVICE)
            }
            R.id.learn_more -> {
                listener?.onStateChanged(BoostShieldActivity.BoostShieldState.STATE_LEARN_MORE)
            }
        }
    }
}
