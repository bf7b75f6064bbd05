/*
 * Shows a permission screen with a location switch and an app-usage switch, styled by the SIM's
 * group identifier, and returns the user's choices to the caller in a result Intent. onCreate
 * picks a theme before inflation, loads both flags from two preference stores, sets the switches
 * and only then registers the activity as their listener. onCheckedChanged writes each toggle to
 * preferences at once and keeps the two fields in step; a location toggle also enqueues analytics
 * work. The accept button and the back press both turn the fields into granted and revoked
 * permission lists, and they differ only in the result code.
 */
package com.evdaro.ms.smf.services

import reporting.ErrorReporter.Companion.logEvent
import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.workDataOf
import com.evdaro.ms.smf.internal.util.SimIdentityReader
import com.evdaro.ms.smf.services.networkconnectivity.NetworkAnalyticsWork
import com.valsaro.ms.smf.carrierhub.R
import databinding.ActivityCarrierPermissionsBinding
import logging.Logger
import work.WorkManagerHelper

/**
 * The activity is its own listener for both switches and the accept button, so onCheckedChanged
 * and onClick tell the sources apart by view id.
 */
class CarrierPermissionsActivity : AppCompatActivity(), CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    companion object {
        /**
         * These three permissions are driven by the one location switch, so they always land
         * together in either the granted list or the revoked list.
         */
        val PERMISSIONS_LOCATION = arrayOf(
            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    /**
     * Holds the location flag, the "location" toggle and the "location_accept" timestamp. It is
     * created on first use, which happens in onCreate after super.onCreate.
     */
    private val preferences by lazy {
        PreferenceStore.getInstance(this)
    }

    /**
     * A second store, separate from preferences, that holds only the app-usage state and the
     * "first_app_usage" marker.
     */
    private val prefs by lazy {
        app.prefs.PreferenceStore.getInstance(this)
    }

    private lateinit var binding: ActivityCarrierPermissionsBinding
    /**
     * These mirror the switches and stay false until onCreate loads them. Both result builders
     * read them, not the switch views.
     */
    private var locationEnabled: Boolean = false
    private var appUsageEnabled: Boolean = false

    /**
     * Each flag adds its permissions to exactly one list. For example, location on and app usage
     * off gives three granted location permissions and one revoked PACKAGE_USAGE_STATS.
     */
    override fun onBackPressed() {
        val logger = Logger.logger
        logger.log(
            "locationEnabled=%s, appUsageEnabled=%s",
            locationEnabled,
            appUsageEnabled
        )

        val grantedPermissions = arrayListOf<String>()
        val revokedPermissions = arrayListOf<String>()

        if (locationEnabled) {
            grantedPermissions.addAll(PERMISSIONS_LOCATION)
        } else {
            revokedPermissions.addAll(PERMISSIONS_LOCATION)
        }

        if (appUsageEnabled) {
            grantedPermissions.add(Manifest.permission.PACKAGE_USAGE_STATS)
        } else {
            revokedPermissions.add(Manifest.permission.PACKAGE_USAGE_STATS)
        }

        val data = Intent()
        data.putExtra("location_enabled", locationEnabled)
        // An extra is written only when its list has entries. With both flags off,
        // "granted_permissions_list" is absent; with both on, "revoked_permissions_list" is
        // absent.
        if(grantedPermissions.isNotEmpty()) PERMISSIONS_LOCATION.let {
            data.putExtra("granted_permissions_list", grantedPermissions)
        }
        if(revokedPermissions.isNotEmpty()) PERMISSIONS_LOCATION.let {
            data.putExtra("revoked_permissions_list", revokedPermissions)
        }
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // does not receive it. Back always returns code 10, whatever the flags.
        this.setResult(10, data)

        super.onBackPressed()

    }
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        Logger.logger.log("onCheckedChanged(): isChecked=%s", isChecked)

        // A null view gives a null id that matches no branch, so the call only logs.
        when (buttonView?.id) {
            R.id.location_permission_enable -> {
                // The choice is saved as soon as the switch moves, so it persists even if the user
                // then leaves without pressing accept.
                preferences.prefs.edit().putBoolean("location", isChecked)
                    .apply()
                logEvent(
                    this, "toggle_location", isChecked.toString()
                )
                // Updating the field keeps the result Intent built later in line with the switch.
                locationEnabled = isChecked

                // Fire an analytic
                OneTimeWorkRequestBuilder<NetworkAnalyticsWork>().apply {
                    // REPLACE so that a request still pending from an earlier toggle or the app
                    // start cannot run with an older csdk_enable value.
                    setInputData(workDataOf("csdk_enable" to isChecked))
                }.build().let { workRequest ->
                    WorkManagerHelper.getInstance(this).enqueueUniqueWork(
                        "smf_network_analytic_work",
                        ExistingWorkPolicy.REPLACE,
                        workRequest
                    )
                }
            }
            R.id.app_usage_enable -> {
                // App-usage toggles log "toggle_app_usage" with a null value, unlike location,
                // which logs the new state.
                prefs.setAppUsage(isChecked)
                logEvent(
                    this, "toggle_app_usage", null
                )
                appUsageEnabled = isChecked
            }
        }
    }

    override fun onClick(v: View?) {
        // Only the accept button is wired to this listener, so any other id is ignored.
        when (v?.id) {
            R.id.accept -> {
                Logger.logger.log(
                    "locationEnabled=%s, appUsageEnabled=%s",
                    locationEnabled,
                    appUsageEnabled
                )

                val data = Intent()
                val grantedPermissions = arrayListOf<String>()
                val revokedPermissions = arrayListOf<String>()

                if (locationEnabled) {
                    grantedPermissions.addAll(
                        PERMISSIONS_LOCATION
                    )
                } else {
                    revokedPermissions.addAll(
                        PERMISSIONS_LOCATION
                    )
                }

                if (appUsageEnabled) {
                    grantedPermissions.add(Manifest.permission.PACKAGE_USAGE_STATS)
                } else {
                    revokedPermissions.add(Manifest.permission.PACKAGE_USAGE_STATS)
                }

                data.putExtra("location_enabled", locationEnabled)
                // Same list rules as onBackPressed: an empty list leaves its extra out.
                if(grantedPermissions.isNotEmpty()) PERMISSIONS_LOCATION.let {
                    data.putExtra("granted_permissions_list", grantedPermissions)
                }
                if(revokedPermissions.isNotEmpty()) PERMISSIONS_LOCATION.let {
                    data.putExtra("revoked_permissions_list", revokedPermissions)
                }

                // Only location decides the code. With location on and app usage off, the result
                // is RESULT_OK, and PACKAGE_USAGE_STATS still sits in the revoked list.
                if(locationEnabled) {
                    this.setResult(RESULT_OK, data)
                    finish()
                }
                else {

                    this.setResult(RESULT_CANCELED, data)
                    finish()
                }

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate, because views are inflated with the theme
        // active at that point. Four-character keys are matched on the first four characters, and
        // the others on the first six.
        val gid1 = SimIdentityReader.getInstance(this, null).getGid1().orEmpty().let {
            // A null identifier becomes empty and falls to the default theme and branding. Worked
            // example: "6D38A1B2" starts with a listed four-character key, so it becomes "6D38";
            // "000002FF" does not, so it becomes "000002".
            if (it.take(4) in listOf("6D38", "6230", "1A53")) it.take(4) else it.take(6)
        }
        Logger.logger.log("onCreate(): gid1=%s", gid1)

        when (gid1) {
            "000001" -> setTheme(R.style.Theme_SMF_AltUi_Sprint)
            "6D38" -> setTheme(R.style.Theme_SMF_AltUi_Metro)
            "6230", "000002" -> setTheme(R.style.Theme_SMF_AltUi_Boost)
            "1A53", "000006" -> setTheme(R.style.Theme_SMF_AltUi_Assurance)
            else -> {}
        }

        // super.onCreate runs only after setTheme, so the chosen style applies to the views
        // inflated below.
        super.onCreate(savedInstanceState)

        SmfServiceInitializer.initialize()
        // The layout is inflated with no parent and then bound, and the binding's root becomes the
        // content view. binding is usable only after this point.
        val view = layoutInflater.inflate(R.layout.activity_carrier_permissions, null, false)
        binding = ActivityCarrierPermissionsBinding.bind(view)
        setContentView(binding.root)
        Logger.logger.log("gid1=%s", gid1)

        // The default carrier text is used only by the else branch and feeds the permission
        // description below.
        var carrier = getString(R.string.tmobile)

        when (gid1) {
            "000001" -> {
                carrier = getString(R.string.sprint_tmobile)
                binding.logo.setImageResource(R.drawable.ic_sprint_tmo_logo)
                // Converts 47 dp to pixels, with the added 0.5 rounding to the nearest pixel. At
                // density 2.0 this gives 47*2 + 0.5 = 94.5, which truncates to 94.
                val dp47 = (47 * resources.displayMetrics.density + .5f).toInt()
                binding.logo.layoutParams.height = dp47
                // requestLayout is needed because changing layoutParams.height alone does not
                // trigger a new measure pass.
                binding.logo.requestLayout()
                binding.acceptButton.background =
                    ContextCompat.getDrawable(this, R.drawable.primary_button_sprint)
                with(binding.acceptButton){
                    isAllCaps = true
                }
                binding.locationDescription.text = String.format(
                    getString(R.string.location_description),
                    getString(R.string.black)
                )
                binding.appUsageDescription.text = String.format(
                    getString(R.string.app_usage_description),
                    getString(R.string.sprint_tmobile),
                    getString(R.string.black)
                )
            }
            "6D38" -> {
                carrier = getString(R.string.metro)
                binding.logo.setImageResource(R.drawable.metro_logo)
                binding.acceptButton.background =
                    ContextCompat.getDrawable(this, R.drawable.primary_button_metro)
                binding.locationDescription.text = String.format(
                    getString(R.string.location_description),
                    getString(R.string.purple)
                )
                binding.appUsageDescription.text = String.format(
                    getString(R.string.app_usage_description),
                    getString(R.string.metro),
                    getString(R.string.purple)
                )
            }
            "6230", "000002" -> {
                carrier = getString(R.string.boost)
                binding.logo.setImageResource(R.drawable.boost_logo)
                // The background drawable set on the next line replaces this color.
                binding.acceptButton.setBackgroundColor(getColor(R.color.boost))
                binding.acceptButton.background =
                    ContextCompat.getDrawable(this, R.drawable.primary_button_boost)
                with(binding.acceptButton){
                    isAllCaps = true
                }
                binding.locationDescription.text = String.format(
                    getString(R.string.location_description),
                    getString(R.string.orange)
                )
                binding.appUsageDescription.text = String.format(
                    getString(R.string.app_usage_description),
                    getString(R.string.boost),
                    getString(R.string.orange)
                )
            }
            "1A53", "000006" -> {
                carrier = getString(R.string.assurance)
                binding.logo.setImageResource(R.drawable.assurance_logo)
                binding.acceptButton.setBackgroundColor(getColor(R.color.assurance))
                binding.acceptButton.background =
                    ContextCompat.getDrawable(this, R.drawable.primary_button_assurance)
                with(binding.acceptButton){
                    isAllCaps = true
                }
                binding.locationDescription.text = String.format(
                    getString(R.string.location_description),
                    getString(R.string.cyan)
                )
                binding.appUsageDescription.text = String.format(
                    getString(R.string.app_usage_description),
                    getString(R.string.assurance),
                    getString(R.string.cyan)
                )
            }
            else -> {
                binding.locationDescription.text = String.format(
                    getString(R.string.location_description),
                    getString(R.string.magenta)
                )
                binding.appUsageDescription.text = String.format(
                    getString(R.string.app_usage_description),
                    getString(R.string.tmobile),
                    getString(R.string.magenta)
                )
            }
        }

        // The field is loaded from the store rather than the intent, so the result reflects the
        // last saved choice.
        locationEnabled = preferences.isLocationEnabled
        // On the first run, app usage starts on and is saved, so the switch below reads true.
        if (prefs.isFirstAppUsage()) {
            appUsageEnabled = true
            prefs.setAppUsage(true)
            logEvent(this, "toggle_app_usage", null)
        } else{
            appUsageEnabled = prefs.isAppUsageEnabled()
        }

        // Store timestamp when user sees this alt UI
        preferences.prefs.edit().putLong(
            "location_accept", System.currentTimeMillis()
        ).apply()

        // The format strings are filled with the app name here and with the carrier text chosen
        // above.
        binding.permissionTitle.text = String.format(
            getString(R.string.permissions_title),
            getString(R.string.app_name)
        )

        // The carrier text fills two of the three placeholders, and the app name fills the other.
        binding.permissionDescription.text = String.format(
            getString(R.string.permissions_description),
            carrier,
            getString(R.string.app_name),
            carrier
        )

        // Set initial state for switches
        binding.locationSwitch.isChecked = preferences.isLocationEnabled
        // Both switches are set before any listener is attached, so these initial values do not
        // run onCheckedChanged and so do not write preferences, log events or enqueue work.
        binding.appUsageSwitch.isChecked = prefs.isAppUsageEnabled()

        // Listen for switch events
        binding.locationSwitch.setOnCheckedChangeListener(this)
        binding.appUsageSwitch.setOnCheckedChangeListener(this)

        // Accept button listener
        binding.acceptButton.setOnClickListener(this)

        val data: Intent = intent
        // A missing extra or any other value takes the final branch, which shows both sections.
        val smfUIType: String? = data.getStringExtra("smf_alt_ui_option")

        if (smfUIType == "location_alt_ui") {
            binding.appUsageLayout.visibility = View.GONE
            binding.permissionsInfoLocation.text = String.format(
                getString(R.string.info_location),
                getString(R.string.app_name)
            )
        } else if (smfUIType == "app_usage_alt_ui"){
            // The app-usage-only mode hides the location section, which leaves locationEnabled at
            // its stored value for the result.
            binding.locationLayout.visibility = View.GONE

            // The marker is stored as the string "false" and only in the app-usage and combined
            // modes. isFirstAppUsage was already read above, so this run keeps its default of
            // true.
            prefs.putString("smf",
            "first_app_usage",
                false.toString())

            binding.permissionsInfoLocation.text = String.format(
                getString(R.string.info_app_usage),
                getString(R.string.app_name)
            )
        } else {

            prefs.putString("smf",
                "first_app_usage",
                false.toString())

            binding.permissionsInfoLocation.text = String.format(
                getString(R.string.permissions_info_location),
                getString(R.string.app_name),
                getString(R.string.app_name)
            )
        }

        // This logs the stored location state on every creation, including recreation after a
        // configuration change.
        logEvent(this, "toggle_location", preferences.isLocationEnabled.toString())
    }
}
