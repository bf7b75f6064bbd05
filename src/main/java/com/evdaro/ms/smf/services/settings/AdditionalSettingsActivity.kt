/*
 * Hosts the additional settings screen. onCreate runs the branding check on the IO dispatcher,
 * then hands the result to AdditionalSettingsFragment as the "csdk_enabled" argument. Only between
 * onResume and onPause does the activity listen to the "agoop" preferences. A change to the
 * "location" key enqueues a uniquely named NetworkAnalyticsWork carrying the current location
 * setting and logs a "toggle_agoop" event.
 */
package com.evdaro.ms.smf.services.settings

import reporting.ErrorReporter
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import brand.BrandChecker
import com.evdaro.ms.smf.services.PreferenceStore
import com.evdaro.ms.smf.services.networkconnectivity.NetworkAnalyticsWork
import com.valsaro.ms.smf.carrierhub.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2

class AdditionalSettingsActivity : AppCompatActivity(), SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Assigned in onCreate, which always runs before onResume registers the listener on it.
     */
    lateinit var mNetworkPreferences: SharedPreferences

    companion object {
        const val defaultValue = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_additional_settings)

        val toolbar: Toolbar = findViewById(R.id.additional_settings_toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.title = "Additional Settings"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)


        toolbar.setNavigationOnClickListener(AdditionalSettingsClickListener(this))

        mNetworkPreferences = getSharedPreferences("agoop", Context.MODE_PRIVATE)
        // Writes the string "false" for "first_app_usage" in the "smf" store every time this
        // screen is created.
        app.prefs.PreferenceStore.getInstance(this).putString("smf", "first_app_usage", "false")

        // The fragment is attached only after the branding check finishes, so the content area
        // stays empty until then. lifecycleScope cancels this coroutine if the activity is
        // destroyed first.
        lifecycleScope.launch(Dispatchers.Main) {
            val isAOEnabled = async {
                checkIfLegacySprintBranded()
            }

            // async followed at once by await amounts to a direct call; the IO switch itself
            // happens inside checkIfLegacySprintBranded.
            val isCsdkEnabled = isAOEnabled.await()
            Logger2.log("isLegacySprintBranded=%s", isCsdkEnabled)

            val fragment: Fragment = AdditionalSettingsFragment()
            val args = Bundle()
            args.putBoolean("csdk_enabled", isCsdkEnabled)
            fragment.arguments = args

            val fragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.additional_settings_content, fragment)
            fragmentTransaction.commit()
        }
    }

    // Runs the branding check in the background; a failed check counts as not branded.
    private suspend fun checkIfLegacySprintBranded(): Boolean = withContext(Dispatchers.IO) {
        var isBranded = false
        try {
            isBranded = BrandChecker.isLegacySprintBranded(this@AdditionalSettingsActivity, null)
        } catch (e: Exception) {
            Logger2.error(e, "exception")
        }
        isBranded
    }

    override fun onPause() {
        super.onPause()
        Logger2.log("onpause")
        // Paired with the registration in onResume, so preference changes made while the screen is
        // paused are not seen here.
        mNetworkPreferences.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onResume() {
        super.onResume()
        Logger2.log("onresume")
        mNetworkPreferences.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(networkPref: SharedPreferences?, key: String?) {
        Logger2.log("onSharedPreferenceChanged(): shared preference changed=%s", key)
        // Any key other than "location" is only logged.
        if (key == "location") {
            val isLocationEnabled = PreferenceStore.getInstance(this).isLocationEnabled
            val workRequest = OneTimeWorkRequestBuilder<NetworkAnalyticsWork>()
            .setInputData(workDataOf("csdk_enable" to isLocationEnabled))
            .build()

            val workManager = WorkManager.getInstance(this)
            // With KEEP, a request made while work of this name is still pending or running is
            // dropped. Quick repeated toggles therefore may not pass the latest value to the work.
            workManager.enqueueUniqueWork("smf_network_analytic_work", ExistingWorkPolicy.KEEP, workRequest)

            ErrorReporter.logEvent(this,"toggle_agoop", isLocationEnabled.toString())
        }
    }
}
