/*
 * Delayed worker, enqueued at boot, that opens CarrierPermissionsActivity in a fresh task if the
 * location-accept timestamp is still 0 when it runs.
 */
package com.evdaro.ms.smf.services

import android.content.Context
import android.content.Intent
import androidx.work.Worker
import androidx.work.WorkerParameters
import logging.Logger2

class CarrierPermissionsWork(private val appContext: Context, params: WorkerParameters) :
    Worker(appContext, params) {
    override fun doWork(): Result {
        val prefs = PreferenceStore.getInstance(appContext)
        // Checked again here because acceptance may have been recorded during the delay. Success
        // is returned either way, so the work is never retried.
        if (prefs.locationAccept == 0L) {
            Logger2.debug("launching the alt ui activity")
            val activity = Intent(appContext, CarrierPermissionsActivity::class.java)
            activity.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            appContext.startActivity(activity)
        }

        return Result.success()
    }

}
