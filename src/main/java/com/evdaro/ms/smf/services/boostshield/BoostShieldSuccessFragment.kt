/*
 * Shows a success message built from the promotion's recurring charge and forwards the user's
 * choices to the host as BoostShieldState values. onCreate reads the PromotionInfo from the
 * "promo" argument, which is before onViewCreated formats the message. Close and my_account send
 * STATE_FINISH or STATE_ACCOUNT with false. Toggling hide_notifications sends STATE_NOTIFICATION
 * with the new checked value. The host must implement OnSuccessInteractionListener, which onAttach
 * enforces.
 */
package com.evdaro.ms.smf.services.boostshield

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.evdaro.ms.smf.services.boostshield.BoostShieldActivity.BoostShieldState
import com.evdaro.ms.smf.subscriber.PromotionInfo
import com.valsaro.ms.smf.carrierhub.R
import timber.log.Timber

class BoostShieldSuccessFragment : Fragment(R.layout.fragment_boost_shield_success),
  CompoundButton.OnCheckedChangeListener, View.OnClickListener {

  interface OnSuccessInteractionListener {
    fun onStateSelected(state: BoostShieldState, isChecked: Boolean)
  }

  private var listener: OnSuccessInteractionListener? = null
  /**
   * Stays null when the fragment has no arguments or no "promo" entry, and onViewCreated copes
   * with that.
   */
  private var promotionInfo: PromotionInfo? = null

  override fun onAttach(context: Context) {
    super.onAttach(context)
    if (context is OnSuccessInteractionListener) {
      listener = context
    } else {
      throw RuntimeException(context.toString().plus(" must implement OnFragmentInteractionListener"))
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    arguments?.let { bundle ->
      promotionInfo = bundle.getParcelable("promo")
    }
  }

  override fun onDetach() {
    super.onDetach()
    // Releases the host so later clicks and toggles are dropped by the safe calls.
    listener = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    val closeButton: Button = view.findViewById(R.id.close)
    val accountButton: Button = view.findViewById(R.id.my_account)
    val successMessage: TextView = view.findViewById(R.id.success_message)

    accountButton.setOnClickListener(this)
    closeButton.setOnClickListener(this)
    view.findViewById<CompoundButton>(R.id.hide_notifications).setOnCheckedChangeListener(this)
    val text = getString(R.string.boost_shield_success)
    // If promotionInfo, soc or recurringCharge is null, null is passed as the format argument
    // instead of a charge.
    val finalText = String.format(text, promotionInfo?.soc?.recurringCharge)
    successMessage.text = finalText
  }

  override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
    Timber.d("onCheckedChanged(): isChecked=%s", isChecked)
    // Fires on every toggle, so the host sees each change in both directions and not just the
    // final state.
    listener?.onStateSelected(BoostShieldState.STATE_NOTIFICATION, isChecked)
  }

  override fun onClick(view: View) {
    when (view.id) {
      R.id.close -> {
        // Button clicks always pass false, because the checked value only matters for
        // STATE_NOTIFICATION.
        listener?.onStateSelected(BoostShieldState.STATE_FINISH, false)
      }
      R.id.my_account -> {
        listener?.onStateSelected(BoostShieldState.STATE_ACCOUNT, false)
      }
    }
  }
}
