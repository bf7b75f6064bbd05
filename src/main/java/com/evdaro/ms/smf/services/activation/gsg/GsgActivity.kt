/*
 * Hosts a step-by-step guide in one activity, where each step is a fragment shown in the
 * R.id.content container. The home fragment is placed first, then each fragment calls back through
 * its listener interface with the GsgState it wants next. Each callback handles exactly one state:
 * on a match it swaps in the next fragment, with slide animations and a back-stack entry, and logs
 * an analytics event. Any other state is only debug-logged, and STATE_FINISH closes the activity.
 */
package com.evdaro.ms.smf.services.activation.gsg

import reporting.ErrorReporter
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.evdaro.ms.smf.services.LogTree
import com.valsaro.ms.smf.carrierhub.R
import gsg.ui.GsgActivateFragment
import gsg.ui.GsgAppFragment
import gsg.ui.GsgHomeFragment
import gsg.ui.GsgSetupFragment
import gsg.ui.GsgSupportFragment
import gsg.ui.GsgSwitchFragment
import gsg.ui.GsgHomeFragment.HomeListener
import gsg.ui.GsgActivateFragment.ActivateListener
import gsg.ui.GsgSwitchFragment.SwitchListener
import gsg.ui.GsgSetupFragment.SetupListener
import gsg.ui.GsgAppFragment.AppListener
import gsg.ui.GsgSupportFragment.SupportListener
import logging.Logger2

class GsgActivity : FragmentActivity(), HomeListener,
    ActivateListener, SwitchListener, SetupListener, AppListener,
    SupportListener {

    /**
     * Each value is accepted by exactly one listener callback, and STATE_FINISH is the only value
     * that leads to no fragment.
     */
    enum class GsgState {
        STATE_NEW_LINE,
        STATE_SWITCH,
        STATE_SETUP,
        STATE_SPRINT_APP,
        STATE_SUPPORT,
        STATE_FINISH,
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogTree.ensureInitialized()
        setContentView(R.layout.activity_gsg)
        // The home screen is shown without animation and is not put on the back stack
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.content, GsgHomeFragment())
                .commit()
        }
        // This sits outside the null check, so gsg_home is logged again whenever the activity is
        // recreated, for example on rotation.
        ErrorReporter.logEvent(this, "gsg_home")
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
    }

    /**
     * Every step after home goes through this path or a copy of it, so pressing Back pops one step
     * at a time.
     */
    private fun addFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().apply {
            // The first pair animates the forward replace; the second pair plays when Back pops
            // the entry.
            setCustomAnimations(
                R.animator.slide_in_left,
                R.animator.slide_out_left,
                R.animator.slide_in_right,
                R.animator.slide_out_right
            )
            replace(R.id.content, fragment)
            addToBackStack(fragment::class.java.name)
            // commit() throws if it is called after the activity has saved its state.
            commit()
        }
    }

    /**
     * For example, onNewLine(STATE_SWITCH) only logs and leaves the current screen in place.
     */
    override fun onNewLine(next: GsgState) {
        when (next) {
            GsgState.STATE_NEW_LINE -> {
                addFragment(GsgActivateFragment())
                ErrorReporter.logEvent(this, "gsg_new_line")
            }
            else -> Logger2.instance.debug("onHomeFragmentInteraction(): invalid state=%s", next)
        }
    }

    override fun onSwitch(next: GsgState) {
        when (next) {
            GsgState.STATE_SWITCH -> {
                addFragment(GsgSwitchFragment())
                ErrorReporter.logEvent(this, "gsg_switch")
            }
            else -> Logger2.instance.debug("onNewLineFragmentInteraction(): invalid state=%s", next)
        }
    }

    override fun onSetup(next: GsgState) {
        when (next) {
            GsgState.STATE_SETUP -> {
                addFragment(GsgSetupFragment())
                ErrorReporter.logEvent(this, "gsg_setup")
            }
            else -> Logger2.instance.debug("onSwitchFragmentInteraction(): invalid state=%s", next)
        }
    }

    override fun onSprintApp(next: GsgState) {
        when (next) {
            GsgState.STATE_SPRINT_APP -> {
                // This is built like addFragment with the same animations and back-stack naming,
                // but it ends with commitAllowingStateLoss() instead of commit().
                supportFragmentManager.beginTransaction().apply {
                    setCustomAnimations(
                        R.animator.slide_in_left,
                        R.animator.slide_out_left,
                        R.animator.slide_in_right,
                        R.animator.slide_out_right
                    )
                    replace(R.id.content, GsgAppFragment())
                    addToBackStack(GsgAppFragment::class.java.name)
                    // This does not throw after state is saved, but the step may not survive if
                    // the activity is later restored.
                    commitAllowingStateLoss()
                }
                ErrorReporter.logEvent(this, "gsg_sprint_app")
            }
            else -> Logger2.instance.debug("onSetupFragmentInteraction(): invalid state=%s", next)
        }
    }

    override fun onSupport(next: GsgState) {
        when (next) {
            GsgState.STATE_SUPPORT -> {
                // This matches the onSprintApp transaction, including the closing commitAllowingStateLoss() call.
                supportFragmentManager.beginTransaction().apply {
                    setCustomAnimations(
                        R.animator.slide_in_left,
                        R.animator.slide_out_left,
                        R.animator.slide_in_right,
                        R.animator.slide_out_right
                    )
                    replace(R.id.content, GsgSupportFragment())
                    addToBackStack(GsgSupportFragment::class.java.name)
                    commitAllowingStateLoss()
                }
                ErrorReporter.logEvent(this, "gsg_finish")
            }
            else -> Logger2.instance.debug("onSprintAppFragmentInteraction(): invalid state=%s", next)
        }
    }

    /**
     * Only this callback shows no fragment. finish() ends the activity, and its back stack of
     * steps goes with it.
     */
    override fun onFinish(next: GsgState) {
        when (next) {
            GsgState.STATE_FINISH -> {
                ErrorReporter.logEvent(this, "gsg_close")
                finish()
            }
            else -> Logger2.instance.debug("onSupportFragmentInteraction(): invalid state=%s", next)
        }
    }
}
