/*
 * Opens CarrierPermissionsActivity in a new task when a broadcast arrives, but only while the
 * stored locationAccept value is 0. If it is anything else, or the context is null, the receiver
 * only logs.
 */
package com.evdaro.ms.smf.services.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.evdaro.ms.smf.services.CarrierPermissionsActivity
import com.evdaro.ms.smf.services.LogTree
import com.evdaro.ms.smf.services.PreferenceStore
import logging.Logger2

class AltUiListener: BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        LogTree.ensureInitialized()
        if (context != null && PreferenceStore.getInstance(context).locationAccept == 0L) {
            Logger2.log("onReceive(): displaying alt ui")
            val intent = Intent(context, CarrierPermissionsActivity::class.java)
            // A receiver's context is not an Activity, so NEW_TASK is required to start one, and
            // CLEAR_TASK clears any existing task first.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
        } else {
            Logger2.log("onReceive(): alt ui already displayed")
        }
    }
}
