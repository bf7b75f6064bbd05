/*
 * Application that sets up logging and error reporting at process start and enqueues the network
 * analytics worker once per unique name. Its config listener re-arms a single wake-up alarm that
 * sends ALARM_CONFIG_EXPIRED to BootReceiver when a configuration's validity ends, which triggers
 * a hard degradation check there.
 */
package com.evdaro.ms.smf.services

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Intent
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.workDataOf
import reporting.ReportingMode
import com.evdaro.ms.smf.services.networkconnectivity.NetworkAnalyticsWork
import logging.Logger2
import work.WorkManagerHelper
import plugins.ErrorPlugins as ErrorHooks
import config.BaseApplication
import config.ConfigListener

@Suppress("removal")
open class ClientApplication : BaseApplication() {

    override fun onCreate() {
        super.onCreate()

        LogTree.ensureInitialized()

        // Errors raised through ErrorHooks are sent to the reporting mode's handler.
        ErrorHooks.errorHandler = ReportingMode.handler

        // schedule the network analytics worker
        val request = OneTimeWorkRequestBuilder<NetworkAnalyticsWork>()
            .setInputData(workDataOf(
                "csdk_enable" to PreferenceStore.getInstance(this).isLocationEnabled
            )).build()
        // KEEP on a unique name means a process restart does not replace a pending analytics run.
        // The csdk_enable flag is read once, when the request is built.
        WorkManagerHelper.getInstance(this)
            .enqueueUniqueWork("smf_network_analytic_work", ExistingWorkPolicy.KEEP, request)
    }

    private val configListener: ConfigListener = ConfigUpdateListener()

    override fun getConfigListener(): ConfigListener {
        return configListener
    }

    private inner class ConfigUpdateListener : ConfigListener {
        override fun onNewConfiguration(
            name: String,
            issued: Long,
            validity: Long
        ) {
            LogTree.ensureInitialized()
            Logger2.debug(
                "onNewConfiguration(): Received an update for: name=%s issued=%s validity (sec)=%s",
                name,
                issued,
                validity
            )

            val alarmIntent = Intent("com.evdaro.ms.smf.services.action.ALARM_CONFIG_EXPIRED")
            alarmIntent.setClass(
                applicationContext,
                BootReceiver::class.java
            )
            // A fixed request code of 0 with UPDATE_CURRENT makes every call resolve to the same
            // PendingIntent, so cancel followed by set leaves only one alarm pending.
            val pendingIntent = PendingIntent.getBroadcast(
                applicationContext, ZERO_INT, alarmIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            // Without an AlarmManager no alarm is set.
            val alarmManager = getSystemService(ALARM_SERVICE) as AlarmManager? ?: return
            alarmManager.cancel(pendingIntent)
            // issued is treated as epoch milliseconds and validity as seconds: issued 1000000 with
            // validity 3600 fires at 1000000 + 3600000 = 4600000 ms.
            alarmManager.set(
                AlarmManager.RTC_WAKEUP,
                issued + validity * 1000,
                pendingIntent
            )
        }
    }

    companion object {
        private const val ZERO_INT = 0
    }
}
