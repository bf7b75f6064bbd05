/*
 * Finishes the device swap flow: it shows a checking status, suspends until promotionResult
 * returns an OobeState from the IO dispatcher, then stops the swap trace and slides the
 * confirmation fragment away. Only while the activity is neither finishing nor destroyed does that
 * state pick the next screen: the done screen, an upgrade offer or a promotion offer. Both offers
 * are pushed onto the back stack and read the new soc from selectedSoc. The upgrade offer also
 * gets pendingSoc as the old soc, which submitSwapTask sets while removing incompatible socs.
 */
package com.evdaro.ms.smf.services.activation

import android.os.Bundle
import android.view.animation.AnimationUtils
import androidx.core.view.isVisible
import com.evdaro.ms.smf.services.activation.AccessActivity.OobeState
import com.valsaro.ms.smf.carrierhub.R
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import logging.Logger2
import reporting.ErrorReporter

internal suspend fun AccessActivity.updateSwapResult() {
	coroutineScope {
		confirmationFragment?.setStatusText(getString(R.string.checking_services))

		val propState = async { promotionResult() }
		// Suspends until the promotion check has finished, so every step below works with its
		// final state.
		val state = propState.await()

		swapTrace.stop()

		confirmationFragment?.apply {
			activity?.applicationContext?.let {
				AnimationUtils.loadAnimation(it, R.anim.bottom_down)?.run {
					view?.startAnimation(this)
				}
			}
			// The view is hidden as soon as the slide-down animation starts, not when it ends.
			view?.isVisible = false
		}
		promotionTask = null
		// The result is acted on only while the activity is still alive, so no fragment
		// transaction is committed on a finishing or destroyed activity.
		if (!isFinishing && !isDestroyed) {
			when (state) {
				OobeState.STATE_DONE -> showDoneFragment()

				OobeState.STATE_PROMOTION_UPGRADE -> {
					getSelectedSubscriber2().let { subscriber ->

						val promotionUpgradeFragment = PromotionUpgradeFragment().apply {
							arguments = Bundle().apply {
								putParcelable("selectedSubscriber", subscriber)
								putParcelable("oldPromoSoc", pendingSoc)
								putParcelable("newPromoSoc", selectedSoc)
							}
						}.also { this@updateSwapResult.promotionUpgradeFragment = it }

						supportFragmentManager.beginTransaction()
								.setCustomAnimations(R.animator.slide_in_left,
										R.animator.slide_out_left,
										R.animator.slide_in_right,
										R.animator.slide_out_right)
								.replace(R.id.content, promotionUpgradeFragment)
								.addToBackStack(PromotionUpgradeFragment::class.java.name)
								.commit()
						ErrorReporter.logEvent(this@updateSwapResult, "promotion_upgrade", null)
					}
				}

				OobeState.STATE_PROMOTION -> {
					val selectedMdn = getSelectedSubscriber2()?.mdn

					val promotionFragment = PromotionFragment().apply {
						arguments = Bundle().apply {
							putString("selectedMdn", selectedMdn)
							putParcelable("newPromoSoc", selectedSoc)
						}
					}.also { this@updateSwapResult.promotionFragment = it }

					supportFragmentManager.beginTransaction()
							.setCustomAnimations(R.animator.slide_in_left,
									R.animator.slide_out_left,
									R.animator.slide_in_right,
									R.animator.slide_out_right)
							.replace(R.id.content, promotionFragment)
							.addToBackStack(PromotionFragment::class.java.name)
							.commit()
					ErrorReporter.logEvent(this@updateSwapResult, "promotion", null)
				}

				else -> Logger2.debug("unknown state:%s", state)
			}
		}
	}
}
