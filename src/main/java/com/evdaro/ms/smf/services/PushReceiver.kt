/*
 * Turns a matching broadcast into a stored event and a background job. onReceive filters on the
 * action, builds a PushEvent from the string extra, and holds the broadcast open with goAsync. A
 * coroutine then runs processEventTask, which writes the row on the IO dispatcher and then
 * enqueues ProcessingWork.
 */
package com.evdaro.ms.smf.services

import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteException
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import database.EventDatabaseHelper
import database.PushEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class PushReceiver : BroadcastReceiver() {

    suspend fun processEventTask(context: Context, event: PushEvent) =
            withContext(Dispatchers.IO) {
                val dbHelper = EventDatabaseHelper[context]

                // An SQLiteException is only logged, so the work below is enqueued whether or not
                // the row was written.
                try {
                    val db = dbHelper.writableDatabase
                    val values = ContentValues()
                    values.put("action", event.action)
                    values.put("payload", event.payload)

                    Timber.d("insertEvent: inserting %s into database", event)
                    db.insert("events", null, values)
                } catch (e: SQLiteException) {
                    Timber.e(e, "insertEvent: unable to open db")
                }
                // This runs after the insert in the same coroutine, so any row written by this
                // call exists before the job is queued.
                val workRequest: OneTimeWorkRequest = OneTimeWorkRequest.Builder(ProcessingWork::class.java).build()
                WorkManager.getInstance(context).enqueue(workRequest)
            }

    override fun onReceive(context: Context, intent: Intent) {
        LogTree.ensureInitialized()
        // Intents with no action are dropped before anything is logged.
        val action = intent.action ?: return
        Timber.d("onReceive(): Received action=%s", action)
        if ("com.evdaro.ms.smf.action.RECEIVE" != action) {
            Timber.d("onReceive(): Not continuing with processing for intent: %s", action)
            return
        }
        // This is null when the extra is absent, and it is passed to PushEvent as it stands.
        val payload = intent.getStringExtra("smf_push_payload")
        val pushEvent = PushEvent(action, payload)

        // The broadcast stays open until the event is stored and the work enqueued.
        val pendingResult = goAsync()
        GlobalScope.launch {
            try {
                processEventTask(context, pushEvent)
            } finally {
                // finish is in finally so the held broadcast is released even if processEventTask
                // throws.
                pendingResult.finish()
            }
        }

    }
}
