/*
 * Worker that registers PushReceiver as the handler for a set of push event names and then
 * schedules FCM registration. It first checks that the receiver resolves for the RECEIVE action.
 * It then adds the component to each event's handler list under the registry's lock and saves only
 * if anything changed. Unless the outcome is 2, it enqueues a unique FcmRegisterWork job. The code
 * goes into the output data, with 2 mapped to failure and 0 or 1 to success.
 */
package com.evdaro.ms.smf.services

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.evdaro.ms.smf.services.push.FcmRegisterWork
import com.evdaro.ms.smf.services.push.PushEventRegistry
import api.ApiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import work.WorkManagerHelper
import timber.log.Timber

class RegistrationWork(val context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    override suspend fun doWork(): ListenableWorker.Result = withContext(Dispatchers.IO) {
        // Perform blocking register work here
        Timber.d("registering")

        val component = ComponentName(context, PushReceiver::class.java)
        val pushEvents = mutableListOf(
            "SMFCLNT",
            "SMFDEVREC2",
            "SMFNOTIF",
            "SMFBROAD"
        )

        // The installer event joins the list only when ApiResponse reports the installer enabled.
        if (ApiResponse.isInstallerEnabled(context)) {
            pushEvents.add("SMFINSTLR")
        }

        /// Match receiver against intent filter prior to registration
        val intent = Intent("com.evdaro.ms.smf.action.RECEIVE").apply {
            setComponent(component)
        }

        // An empty list means the receiver declares no matching intent filter, which ends the work
        // with result 2 without touching the registry.
        val info = context.packageManager.queryBroadcastReceivers(intent, 0)
        Timber.d("registerForPush(): Resolved info: %s (within %s)", info, context.packageName)

        // Result codes: 0 = saved, 1 = no changes, 2 = save failed
        val result = if (info.isEmpty()) {
            /// No matching receivers
            Timber.d("registerForPush(): Component missing the Intent Filter")
            2
        } else {
            val registry = PushEventRegistry.getInstance(context)
            // Locking on the shared registry keeps concurrent workers from interleaving edits to
            // eventHandlers with save().
            val saveResult = synchronized(registry) {
                if (pushEvents.isNotEmpty()) {
                    var changed = false
                    for (event in pushEvents) {
                        // A missing or null entry starts a fresh list; an existing list is
                        // extended in place and put back, so each event lists the component at
                        // most once.
                        val handlers: MutableList<ComponentName> = if (registry.eventHandlers.containsKey(event)) {
                            registry.eventHandlers[event] ?: ArrayList()
                        } else {
                            ArrayList()
                        }
                        if (handlers.contains(component)) {
                            continue
                        }
                        handlers.add(component)
                        registry.eventHandlers[event] = handlers
                        changed = true
                    }
                    // Example: if every event already lists this component, changed stays false
                    // and the result is 1 with no write.
                    if (!changed) {
                        Timber.d("saveEventHandler(): No changes were made")
                        1
                    } else {
                        Timber.d("saveEventHandler(): Saving event handler changes")
                        // A failed save returns 2 even though the in-memory map has already been
                        // changed.
                        if (registry.save()) 0 else 2
                    }
                } else {
                    Timber.e("saveEventHandler(): Could not save event handler")
                    2
                }
            }

            // Both 0 and 1 schedule the FCM job, so a rerun that changed nothing still requests
            // the report.
            if (saveResult != 2) {
                val workRequest = OneTimeWorkRequest.Builder(FcmRegisterWork::class.java)
                    .setInputData(
                        workDataOf(
                            "com.evdaro.ms.smf.services.extra.JOB_ACTION" to "com.evdaro.ms.smf.action.QUV_REPORT"
                        )
                    )
                    .build()
                // KEEP leaves an already enqueued "smf_fcm_work" in place instead of replacing it.
                WorkManagerHelper.getInstance(context).enqueueUniqueWork("smf_fcm_work", ExistingWorkPolicy.KEEP, workRequest)
            } else {
                Timber.d("registerForPush(): Result was not saved (within %s)", context.packageName)
            }
            saveResult
        }

        Timber.i("JS: Completed LPR with status=%s", result)

        // Failure carries the same result code as success, so observers can read it either way.
        if (result == 2) {
            ListenableWorker.Result.failure(workDataOf("result" to result))
        } else {
            ListenableWorker.Result.success(workDataOf("result" to result))
        }
    }
}
