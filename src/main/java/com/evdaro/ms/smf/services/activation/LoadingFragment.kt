/*
 * Shows a loading screen whose status line starts as the validating-device string. It can be
 * replaced through setStatusText while the view exists. An optional exit animator is chosen
 * through animResId.
 */
package com.evdaro.ms.smf.services.activation

import android.animation.Animator
import android.animation.AnimatorInflater
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.valsaro.ms.smf.carrierhub.R
import logging.Logger
import progress.ActivityBinding

class LoadingFragment : Fragment(R.layout.fragment_loading) {
  private var binding: ActivityBinding? = null
  var animResId = -1

  /**
   * Initializes the layout.
   *
   * Layout: passed to the Fragment constructor.
   * @property animResId - Fragment Animation
   */
  init {
    animResId = -1
  }

  override fun onCreateAnimator(i1: Int, z: Boolean, i2: Int): Animator? {
    // Only an exit with a positive animResId logs and inflates an animator; otherwise it returns
    // null and the default transition applies.
    return if (!z && animResId > 0) {
      Logger.instance.log("onCreateAnimator(): Creating new animator")
      return AnimatorInflater.loadAnimator(activity, animResId)
    } else {
      null
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    binding = null
  }

  override fun onViewCreated(view: View, bundle: Bundle?) {
    val aboutBinding = ActivityBinding.bind(view)
    binding = aboutBinding
    (aboutBinding.loading as TextView).text = getString(R.string.validating_device)
  }

  /**
   * Has no effect while binding is null, which is before onViewCreated or after onDestroyView.
   */
  fun setStatusText(message: String?) {
    (binding?.loading as TextView?)?.text = message
  }
}
