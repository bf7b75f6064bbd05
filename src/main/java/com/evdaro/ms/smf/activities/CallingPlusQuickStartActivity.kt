/*
 * Hosts the Calling Plus quick start fragment and acts as its listener. Skip and complete both
 * finish with RESULT_OK, and back presses go to the fragment first.
 */
package com.evdaro.ms.smf.activities

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.valsaro.ms.smf.carrierhub.R

/**
 * Hosts the Calling Plus quick start flow.
 */
internal class CallingPlusQuickStartActivity : FragmentActivity(),
    CallingPlusQuickStartFragment.QuickStartListener {
    /**
     * Assigned in onCreate, before any back press can reach onBackPressed.
     */
    lateinit var mFragment: CallingPlusQuickStartFragment

    /**
     * @see CallingPlusQuickStartFragment.QuickStartListener.onSkip
     */
    override fun onSkip() {
        // Skipping and completing both report RESULT_OK.
        setResult(RESULT_OK)
        finish()
    }

    /**
     * @see CallingPlusQuickStartFragment.QuickStartListener.onComplete
     */
    override fun onComplete() {
        setResult(RESULT_OK)
        finish()
    }

    /**
     * @see FragmentActivity.onBackPressed
     */
    override fun onBackPressed() {
        // The fragment may consume the back press; only when it returns false does the default
        // behaviour finish the activity.
        if (!mFragment.onBackPressed()) {
            super.onBackPressed()
        }
    }

    /**
     * @see FragmentActivity.onCreate
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sprint_smf_content)
        // A new fragment is created and added on every onCreate.
        mFragment = CallingPlusQuickStartFragment()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.sprint_smf_main_content, mFragment)
        transaction.commit()
    }
}
