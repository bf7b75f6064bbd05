/*
 * Shows the subscriber's device next to this device and reports the user's confirm or cancel
 * choice to the hosting activity. The host must implement ConfirmationListener and is attached as
 * the listener in onAttach. onCreate reads the subscriber, IMEI and ICCID from the arguments, and
 * onViewCreated writes them into the binding. onClick turns the chosen button into an OobeState
 * for the listener. The binding exists only between onViewCreated and onDestroyView, so
 * setStatusText has no effect outside that window.
 */
package com.evdaro.ms.smf.services.activation

import android.animation.Animator
import android.animation.AnimatorInflater
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.view.View
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import com.evdaro.ms.smf.subscriber.SubscriberInfo
import com.valsaro.ms.smf.carrierhub.R
import confirmation.ConfirmationBinding

class ConfirmationFragment : Fragment(R.layout.fragment_confirmation), View.OnClickListener {
  /** Fragment listener that will be notified to control Activaiton Activity. */
  interface ConfirmationListener {
    /**
     * Communicates to the owner of the [ConfirmationFragment] that an OOBE state has been selected
     * by the user.
     *
     * @param state selected [AccessActivity.OobeState].
     */
    fun onOobeStateSelected(state: AccessActivity.OobeState?)
  }

  /** The fragment [ConfirmationListener] */
  var listener: ConfirmationListener? = null
  /**
   * Non-null only while the view exists; onDestroyView clears it so the fragment does not keep the
   * destroyed views.
   */
  private var binding: ConfirmationBinding? = null
  /**
   * Animator resource used only when the fragment exits. Any value of zero or below means
   * onCreateAnimator returns null, so the default transition applies.
   */
  var animResId = -1
  private var subscriber: SubscriberInfo? = null
  private var imei: String? = null
  private var iccid: String? = null

  /**
   * Initializes the layout.
   *
   * Layout: passed to the Fragment constructor.
   * @property animResId - Fragment Animation
   */
  init {
    animResId = -1
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // Attaching to a host that does not implement ConfirmationListener fails at once with a
    // RuntimeException.
    if (context is ConfirmationListener) {
      listener = context
    } else {
      throw RuntimeException(
        context.toString() + " must implement OnFragmentInteractionListener"
      )
    }
  }

  override fun onCreate(bundle: Bundle?) {
    super.onCreate(bundle)
    val arguments = this.arguments
    // With no arguments, all three fields stay null and each device field is shown as empty text.
    if (arguments != null) {
      subscriber = arguments.getParcelable("selectedSubscriber")
      imei = arguments.getString("currentImei")
      iccid = arguments.getString("currentIccid")
    }
  }

  override fun onCreateAnimator(i1: Int, z: Boolean, i2: Int): Animator? {
    // z is the enter flag, so only an exit with a positive resource id inflates an animator. For
    // example, animResId = 0 gives null.
    return if (!z && animResId > 0) {
      AnimatorInflater.loadAnimator(activity, animResId)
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

  override fun onViewCreated(view: View, bundle: Bundle?) {
    val binding = ConfirmationBinding.bind(view)
    this.binding = binding
    binding.subtitle.text = PhoneNumberUtils.formatNumber(subscriber?.mdn ?: "", "US")
    binding.deviceOneModelEntry.text = subscriber?.device?.modelNameOrNull ?: ""
    binding.deviceOneMeidEntry.text = subscriber?.device?.imeiOrNull ?: ""
    binding.deviceOneIccidEntry.text = subscriber?.uicc?.iccid ?: ""
    // The second column describes this device: the default Bluetooth adapter's name is the model
    // label, and it is empty when there is no adapter.
    binding.deviceTwoModelEntry.text = BluetoothAdapter.getDefaultAdapter()?.getName() ?: ""
    binding.deviceTwoMeidEntry.text = imei ?: ""
    binding.deviceTwoIccidEntry.text = iccid ?: ""
    binding.confirm.setOnClickListener(this)
    binding.cancel.setOnClickListener(this)
  }

  /**
   * Handles the cancel and confirm buttons by reporting the selected OOBE state to the listener.
   */
  override fun onClick(v: View) {
    when (v.id) {
      R.id.confirm -> {
        val appContext: Context? = activity?.applicationContext
        // The slide-up animation runs only while an activity is attached, but the working bar is
        // made visible in either case.
        if (appContext != null) {
          val animation = AnimationUtils.loadAnimation(appContext, R.anim.bottom_up)
          binding?.workingBar?.startAnimation(animation)
        }
        binding?.workingBar?.visibility = View.VISIBLE
        // Confirm reports STATE_SWAP and cancel reports STATE_COMPLETED. After onDetach the
        // listener is null, so later clicks report nothing.
        listener?.onOobeStateSelected(AccessActivity.OobeState.STATE_SWAP)
      }
      R.id.cancel -> {
        listener?.onOobeStateSelected(AccessActivity.OobeState.STATE_COMPLETED)
      }
    }
  }

  /**
   * Has no effect when the view has not been created or has been destroyed.
   */
  fun setStatusText(message: String?) {
    binding?.working?.text = message
  }
}
