package com.evdaro.ms.smf

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import com.evdaro.ms.smf.configuration.ConfigurationWork
import com.evdaro.ms.smf.internal.util.PackageSignatureUtil
import config.StreamUtil
import logging.Logger2
import work.WorkManagerHelper

/**
 *  Schedules configuration work on boot, after an app update and when the framework client package is removed.
 */
class ConfigurationReceiver : BroadcastReceiver() {

  override fun onReceive(context: Context, intent: Intent?) {
    // A null intent or missing action ends handling without scheduling work or setting a result
    // code.
    val action: String = (intent?.action) ?: return
    Logger2.logger.info("Got the following intent (within %s): %s", context.packageName, action)
    when (action) {
      Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED -> {
        val work = OneTimeWorkRequest.Builder(ConfigurationWork::class.java).build()
        // Uses the same unique name as the package-removal branch, so APPEND_OR_REPLACE chains
        // both requests onto one queue.
        WorkManagerHelper.getInstance(context).enqueueUniqueWork("smf_config_work", ExistingWorkPolicy.APPEND_OR_REPLACE, work)
      }
      Intent.ACTION_PACKAGE_FULLY_REMOVED -> {
        // For package broadcasts the data URI's scheme-specific part is the package name.
        val packageName: String? = intent?.data?.schemeSpecificPart
        // A removed package's signature can no longer be read, so any removed client candidate
        // schedules the work; unrelated removals schedule nothing.
        if (packageName != null && (packageName == PackageSignatureUtil.getFrameworkClientPackage(context)
                  || packageName in StreamUtil.clientPackages)) {
          val removeWork = OneTimeWorkRequest.Builder(ConfigurationWork::class.java).build()
          WorkManagerHelper.getInstance(context).enqueueUniqueWork("smf_config_work", ExistingWorkPolicy.APPEND_OR_REPLACE, removeWork)
        }
      }
      else -> {
        Logger2.logger.info("unknown action %s", action)
      }
    }
    // Only ordered broadcasts carry a result code; setting it on others is not allowed.
    if (isOrderedBroadcast) {
      resultCode = Activity.RESULT_OK
    }
  }
}
