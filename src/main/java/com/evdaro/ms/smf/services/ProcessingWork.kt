/*
 * Drains queued push events from a local event store and turns each RECEIVE event's JSON payload
 * into intents for other components, running on an IO-dispatched coroutine. doWork takes events
 * one at a time from EventDatabaseHelper and branches on the payload's eventName. It then deletes
 * the event and fetches the next. Installer events choose a broadcast or a service start from the
 * installed updater's version code. Device-manager and generic broadcast events go out as
 * permission-guarded broadcasts, and the work reports success once no event is left.
 */
package com.evdaro.ms.smf.services

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Process
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import api.ApiResponse
import database.EventDatabaseHelper
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import reporting.ErrorReporter

class ProcessingWork(private val context: Context, params: WorkerParameters) :
        CoroutineWorker(context, params) {

    /**
     * Dispatchers.IO is used because the database reads and deletes run inline in this loop. An
     * exception other than JSONException propagates out of doWork before deleteEvent runs, so that
     * event is left in the store.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        Timber.d("doOnWork():")
        val dbHelper = EventDatabaseHelper[context]
        var event = dbHelper.nextEvent
        while (event != null) {
            val action = event.action
            Timber.d("onStartJob(): Received action=%s", action)
            // Events with any other action are not processed, but they are still deleted below.
            if ("com.evdaro.ms.smf.action.RECEIVE" == action) {
                // A null payload is treated as empty, so it is logged and skipped instead of
                // parsed.
                val payload = event.payload ?: ""
                Timber.d("SMF_ProcessingWork", "onHandleIntent(): Received a push message: %s", payload)

                if (payload.isEmpty()) {
                    Timber.w("processPushPayload(): Payload was empty")
                } else {
                    try {
                        // Malformed JSON and a missing eventName both throw JSONException, and
                        // both end in the catch at the bottom, which logs and reports the error.
                        val jObject = JSONObject(payload)
                        val intent = Intent()
                        // -1 means the version is unknown. It stays -1 when the package lookup
                        // throws, for example when the updater is not installed, and that sends
                        // the request down the service path.
                        var ceVersion = -1L
                        val eventName = jObject.getString("eventName")
                        // This branch needs both the event name and isInstallerEnabled. An
                        // SMFINSTLR event with that check false matches none of the later names
                        // and ends in the final log.
                        if (("SMFINSTLR" == eventName) && ApiResponse.isInstallerEnabled(context)) {
                            Timber.d("processPushPayload(): Launching installer because of this event: %s", eventName)
                            intent.putExtra("key", CipherHelper.encrypt3(Process.myUid().toString()))
                            // location is added only when the key exists and its string value is
                            // non-empty.
                            if (jObject.has("location") && !jObject.getString("location").isNullOrEmpty()) {
                                intent.putExtra("location", CipherHelper.encrypt3(jObject.getString("location")))
                            }
                            // Check Installer Version
                            try {
                                // longVersionCode exists from API 28 (P). Older devices read the
                                // int versionCode and widen it, so both paths yield a comparable
                                // Long.
                                ceVersion = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                                    context.packageManager.getPackageInfo("com.evdaro.ce.updater", 0).longVersionCode
                                else
                                    context.packageManager.getPackageInfo("com.evdaro.ce.updater", 0).versionCode.toLong()
                            } catch (e: Exception) {}
                            // Example: version 10000 takes the broadcast path, while 9999 or the
                            // -1 default takes the service path.
                            if (ceVersion >= 10000) {
                                // Installer version 10000 and up takes the update request as a broadcast
                                intent.action = "com.evdaro.ce.updater.ACTION_RUN_UPDATE"
                                intent.setClassName("com.evdaro.ce.updater", "com.evdaro.ce.updater.AppReceiver")
                                Timber.d("processPushPayload(): Attempting to sendBroadcast to Installer AppReceiver. %s", intent)
                                context.sendBroadcast(intent, "com.evdaro.ms.permission.RUN_UPDATES")
                            } else {
                                // billable is only added on the service path, so the broadcast
                                // path for newer versions never carries it.
                                if (jObject.has("billable") && !jObject.getString("billable").isNullOrEmpty()) {
                                    intent.putExtra("billable", CipherHelper.encrypt3(jObject.getString("billable")))
                                }
                                // If starting the service throws, the same intent, which already
                                // holds key, location and billable, gets the broadcast action and
                                // receiver that newer versions use.
                                try {
                                    intent.action = "com.evdaro.action.RUN_UPDATE"
                                    intent.setClassName("com.evdaro.ce.updater", "com.evdaro.ce.updater.UpdaterService")
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        Timber.d("processPushPayload(): Start Foreground Service process")
                                        // From API 26 (O) a service started this way must be
                                        // started with startForegroundService, and the started
                                        // service must then call startForeground.
                                        context.startForegroundService(intent)
                                    } else {
                                        Timber.d("processPushPayload(): Start Service process")
                                        context.startService(intent)
                                    }
                                } catch (e: Exception) {
                                    intent.action = "com.evdaro.ce.updater.ACTION_RUN_UPDATE"
                                    intent.setClassName("com.evdaro.ce.updater", "com.evdaro.ce.updater.AppReceiver")
                                    Timber.w("processPushPayload(): Failed to start the Installer UpdaterService, attempting to sendBroadcast to Installer AppReceiver. ")
                                    context.sendBroadcast(intent, "com.evdaro.ms.permission.RUN_UPDATES")
                                }
                            }
                        } else if ("SMFDEVREC2" == eventName) {
                            Timber.d("processPushPayload(): Launching Carrier Device Manager because of this event: %s", eventName)
                            try {
                                // This intent carries only the uid key and none of the payload.
                                val intentcdm = Intent()
                                intentcdm.action = "com.evdaro.ms.cdm.action.DEVICE_HEALTH_CHECK"
                                intentcdm.setClassName("com.evdaro.ms.cdm", "com.evdaro.ms.cdm.AppReceiver")
                                intentcdm.putExtra("key", CipherHelper.encrypt3(Process.myUid().toString()))
                                context.sendBroadcast(intentcdm, "com.evdaro.ms.smf.services.permission.MANAGE_CARRIER_DEVICE")
                            } catch (e: Exception) {
                                Timber.w("processPushPayload(): Failed to start the Carrier Device Manager service for Health Check")
                                ErrorReporter.report("SMF_ProcessingWork", e)
                            }
                        } else if ("SMFNOTIF" == eventName) {
                            Timber.d("processPushPayload(): Launching Carrier Device Manager because of this event: %s", eventName)
                            try {
                                val intentcdm = Intent()
                                intentcdm.action = "com.evdaro.ms.cdm.action.ADD_NOTIFICATION"
                                intentcdm.setClassName("com.evdaro.ms.cdm", "com.evdaro.ms.cdm.AppReceiver")
                                intentcdm.putExtra("key", CipherHelper.encrypt3(Process.myUid().toString()))
                                // Unlike the health check, this branch passes the whole raw
                                // payload string through encrypt3 and forwards it.
                                intentcdm.putExtra("payload", CipherHelper.encrypt3(payload))
                                context.sendBroadcast(intentcdm, "com.evdaro.ms.smf.services.permission.MANAGE_CARRIER_DEVICE")
                            } catch (e: Exception) {
                                Timber.w("processPushPayload(): Failed to start the Carrier Device Manager service for Add Notification")
                                ErrorReporter.report("SMF_ProcessingWork", e)
                            }
                        } else if ("SMFBROAD" == eventName) {
                            Timber.d("processPushPayload(): sending broadcast because of this event: %s", eventName)
                            // The same payload is parsed again into a separate object. Its fields
                            // are read with opt* calls, so missing keys give empty strings or an
                            // empty array instead of throwing.
                            val payloadBroadcast = JSONObject(payload)
                            val action: String = payloadBroadcast.optString("action")
                            val actionType: String = payloadBroadcast.optString("actionType")
                            val data: String = payloadBroadcast.optString("data")
                            val packages: JSONArray = payloadBroadcast.optJSONArray("packages") ?: JSONArray()

                            // Nothing is sent when action is empty or the packages array is empty
                            // or missing.
                            if (!action.isNullOrEmpty() && packages.length() > 0) {
                                for (i in 0 until packages.length()) {
                                    val appInfo = packages.getString(i)
                                    val intentBroadcast = Intent()
                                    // Each intent is limited to one package, so three listed
                                    // packages give three sendBroadcast calls with the same action
                                    // and extras.
                                    intentBroadcast.setPackage(appInfo)
                                    intentBroadcast.action = action
                                    if (!actionType.isNullOrEmpty()) {
                                        intentBroadcast.putExtra("actionType", actionType)
                                    }
                                    if (!data.isNullOrEmpty()) {
                                        intentBroadcast.putExtra("data", data)
                                    }
                                    Timber.d("processPushPayload(): Intent : %s", intentBroadcast)
                                    // extras is null when neither actionType nor data was put, and
                                    // in that case the extras log is skipped.
                                    intentBroadcast.extras?.let { bundle: Bundle ->
                                        Timber.d("processPushPayload(): Extras : %s", bundle)
                                    }
                                    // Only receivers that hold this permission get the broadcast.
                                    context.sendBroadcast(intentBroadcast, "com.evdaro.ms.smf.services.permission.BROADCAST_CHANGE_EVENT")
                                }
                            }
                        } else {
                            // This branch also handles SMFINSTLR events when the installer check
                            // is false.
                            Timber.d("processPushPayload(): No extra processing needed for this message:%s", eventName)
                        }
                    } catch (e: JSONException) {
                        // Only JSONException is caught here, so the event is still deleted
                        // afterwards.
                        Timber.e(e, "processPushPayload(): Push payload could not be processed")
                        ErrorReporter.report("SMF_ProcessingWork", e)
                    }
                }
            }
            // The event is deleted after its branch finishes, whether it was handled, skipped or
            // failed to parse, as long as no other exception escaped above.
            dbHelper.deleteEvent(event)
            event = dbHelper.nextEvent
        }
        // Success is returned only after nextEvent yields null. No failure or retry result is
        // produced from within this method.
        Result.success()
    }

}
