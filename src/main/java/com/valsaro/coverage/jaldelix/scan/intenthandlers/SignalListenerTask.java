/*
 * Carries what the signal callback needs from one scan: the handler for its context and telephony,
 * the generation label, the array to fill, the record, and the timeout alarm and receiver to
 * cancel. When run on the scan's Handler, it registers a SignalStrengthListener for
 * signal-strength changes.
 */
package com.valsaro.coverage.jaldelix.scan.intenthandlers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.telephony.PhoneStateListener;

import com.valsaro.coverage.jaldelix.scan.data.CellInfoData;

public class SignalListenerTask implements Runnable {
    public final CellInfoHandler handler;
    public final String networkStateType;
    public final String[] accessNetworkStateSignal;
    public final CellInfoData data;
    public final PendingIntent timeoutIntent;
    public final BroadcastReceiver timeoutReceiver;

    public SignalListenerTask(CellInfoHandler jaldeLixCellInfoReporter, String dataNetworkType, String[] signalQuality, CellInfoData cellInfoData, PendingIntent pendingIntent, BroadcastReceiver timeoutReceiver) {
        this.handler = jaldeLixCellInfoReporter;
        this.networkStateType = dataNetworkType;
        this.accessNetworkStateSignal = signalQuality;
        this.data = cellInfoData;
        this.timeoutIntent = pendingIntent;
        this.timeoutReceiver = timeoutReceiver;
    }

    @Override
    public void run() {
        SignalStrengthListener listener = new SignalStrengthListener(this);
        // Listening lasts until the listener passes LISTEN_NONE after its first callback.
        handler.telephony.telephonyManager.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }
}
