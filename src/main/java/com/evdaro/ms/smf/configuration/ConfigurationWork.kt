/*
 * Runs as a background WorkManager job. It turns six of this package's activities on or off
 * depending on which package is reported as the framework client. doWork looks up the client
 * package. If another package holds that role, it disables the activities through
 * setComponentsEnabled. Otherwise it reads their current states and enables them only when any one
 * is not already enabled. setComponentsEnabled reads each state back after writing it, and the job
 * reports success in every branch.
 */
package com.evdaro.ms.smf.configuration

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.evdaro.ms.smf.internal.util.PackageSignatureUtil
import logging.Logger2

class ConfigurationWork(val appContext: Context, params: WorkerParameters) : Worker(appContext, params) {
    /**
     * Returning Success means WorkManager will not retry this run, even when enabling fails; a
     * failure shows up only as a warning in the log.
     */
    override fun doWork(): Result {
        val context = appContext
        Logger2.logger.info("Attempting to toggle components (within %s)", context.packageName)
        // A null or empty result is handled the same as our own package name: both lead to the
        // enable branch.
        val clientPackageName = PackageSignatureUtil.getFrameworkClientPackageDefault(context, false, 2)
        // Another package acts as the framework client, so our own activities are turned off
        if (!clientPackageName.isNullOrEmpty() && clientPackageName != context.packageName) {
            // The Boolean result is ignored here, so a disable that did not take hold is not
            // logged.
            setComponentsEnabled(context, false)
            Logger2.logger.info("Framework client exists (within %s)", context.packageName)
        } else {
            Logger2.logger.info("Framework client does not exist, or if it does, we are the client (within %s", context.packageName)
            val pm = context.packageManager
            val volteHelpComponent = ComponentName(context.packageName, "com.evdaro.ms.smf.activities.VolteHelpActivity")
            val wifiCallHelpComponent = ComponentName(context.packageName, "com.evdaro.ms.smf.activities.CallingPlusHelpActivity")
            val wifiCallQuickStartComponent = ComponentName(context.packageName,
                "com.evdaro.ms.smf.activities.CallingPlusQuickStartActivity")
            val vowifiComponent = ComponentName(context.packageName, "com.evdaro.ms.smf.activities.VowifiEnablement")
            val oauthComponent = ComponentName(context.packageName, "com.evdaro.ms.smf.activities.OAuthAuthorize")
            val permissionsComponent = ComponentName(context.packageName, "com.evdaro.ms.smf.activities.PermissionsActivity")
            // getComponentEnabledSetting returns COMPONENT_ENABLED_STATE_DEFAULT for a component
            // never set at runtime, even if the manifest enables it. On a first run the check
            // below therefore sees DEFAULT rather than ENABLED and writes the states.
            val volteHelpState = pm.getComponentEnabledSetting(volteHelpComponent)
            val wifiCallHelpState = pm.getComponentEnabledSetting(wifiCallHelpComponent)
            val wifiCallQuickStartState = pm.getComponentEnabledSetting(wifiCallQuickStartComponent)
            val vowifiState = pm.getComponentEnabledSetting(vowifiComponent)
            val oauthState = pm.getComponentEnabledSetting(oauthComponent)
            val permissionsState = pm.getComponentEnabledSetting(permissionsComponent)
            // Because && short-circuits, setComponentsEnabled runs only when at least one of the
            // six is not ENABLED. For example, five ENABLED and one DEFAULT make the inner test
            // false, so all six are rewritten, and the warning appears only if the read-back
            // disagrees.
            if (!(wifiCallHelpState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED && wifiCallQuickStartState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                            && vowifiState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED && oauthState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED && permissionsState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED && volteHelpState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
                && !setComponentsEnabled(context, true)) {
                Logger2.logger.warn("Failed to initialize the activity components (within %s)", context.packageName)
            }
        }
        return Result.Success()
    }

    /**
     * Writes one state to all six components, then reads each back. It returns true only when
     * every component reports exactly enableState, so one left at DEFAULT makes it false. This
     * list of components must stay in step with the separate list in doWork.
     */
    fun setComponentsEnabled(context: Context, enable: Boolean): Boolean {
        val pm = context.packageManager
        val volteHelpComponent = ComponentName(context.packageName, "com.evdaro.ms.smf.activities.VolteHelpActivity")
        val wifiCallHelpComponent = ComponentName(context.packageName, "com.evdaro.ms.smf.activities.CallingPlusHelpActivity")
        val wifiCallQuickStartComponent = ComponentName(context.packageName, "com.evdaro.ms.smf.activities.CallingPlusQuickStartActivity")
        val vowifiComponent = ComponentName(context.packageName, "com.evdaro.ms.smf.activities.VowifiEnablement")
        val oauthComponent = ComponentName(context.packageName, "com.evdaro.ms.smf.activities.OAuthAuthorize")
        val permissionsComponent = ComponentName(context.packageName, "com.evdaro.ms.smf.activities.PermissionsActivity")
        val enableState = if (enable) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        // DONT_KILL_APP keeps the running process alive while the component states change.
        pm.setComponentEnabledSetting(volteHelpComponent, enableState, PackageManager.DONT_KILL_APP)
        pm.setComponentEnabledSetting(wifiCallHelpComponent, enableState, PackageManager.DONT_KILL_APP)
        pm.setComponentEnabledSetting(wifiCallQuickStartComponent, enableState, PackageManager.DONT_KILL_APP)
        pm.setComponentEnabledSetting(vowifiComponent, enableState, PackageManager.DONT_KILL_APP)
        pm.setComponentEnabledSetting(oauthComponent, enableState, PackageManager.DONT_KILL_APP)
        pm.setComponentEnabledSetting(permissionsComponent, enableState, PackageManager.DONT_KILL_APP)
        val volteHelpState = pm.getComponentEnabledSetting(volteHelpComponent)
        val wifiCallHelpState = pm.getComponentEnabledSetting(wifiCallHelpComponent)
        val wifiCallQuickStartState = pm.getComponentEnabledSetting(wifiCallQuickStartComponent)
        val vowifiState = pm.getComponentEnabledSetting(vowifiComponent)
        val oauthState = pm.getComponentEnabledSetting(oauthComponent)
        val permissionsState = pm.getComponentEnabledSetting(permissionsComponent)
        return wifiCallHelpState == enableState && wifiCallQuickStartState == enableState && vowifiState == enableState && oauthState == enableState && permissionsState == enableState && volteHelpState == enableState
    }
}
