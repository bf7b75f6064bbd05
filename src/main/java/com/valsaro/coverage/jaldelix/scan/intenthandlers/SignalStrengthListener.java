/*
 * Handles the first signal-strength callback of a scan. It fills the slots of the task's array
 * that the generation label selects, stores the array on the record, cancels the timeout alarm and
 * receiver, stops listening and sends the report. The slots used are 3, 4 and 5 for LTE, 1 and 2
 * for 3G, and 0 and 6 for 2G.
 */
package com.valsaro.coverage.jaldelix.scan.intenthandlers;

import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import java.lang.reflect.Method;

public class SignalStrengthListener extends PhoneStateListener{

    public final SignalListenerTask task;

    public SignalStrengthListener(SignalListenerTask task) {
        this.task = task;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);

        // LTE RSRP, RSRQ and RSSNR are read through the hidden fillInNotifierBundle method
        Bundle bundle = new Bundle();

        try {
            Method method = SignalStrength.class.getMethod("fillInNotifierBundle", Bundle.class);
            // If the method is missing or the call fails, the exception is swallowed and the
            // bundle stays empty, so the LTE values fall back to NA.
            method.invoke(signalStrength, bundle);

        } catch (Exception exp) {

            exp.getMessage();
        }

        switch (task.networkStateType){
            case "LTE":

                Object rssnrObject = bundle.get("LteRssnr");
                String rssnrReturned = "NA";

                // Values that are present are turned into text whatever their type; absent keys
                // give NA.
                task.accessNetworkStateSignal[3] = String.valueOf(bundle.get("LteRsrp") != null ? bundle.get("LteRsrp") : "NA");
                task.accessNetworkStateSignal[4] = String.valueOf(bundle.get("LteRsrq") != null ? bundle.get("LteRsrq") : "NA");
                boolean validRssnr = false;

                // RSSNR is kept only when it parses as an integer from -100 to 100. For example,
                // 12 is kept, while 150 and non-numeric text become NA.
                if(rssnrObject != null) {
                    try {
                        String stringRssnr = String.valueOf(rssnrObject);
                        Integer convertRssnr = Integer.parseInt(stringRssnr);
                        validRssnr = (convertRssnr >= CellInfoHandler.MIN_VALID_VALUE && convertRssnr <= CellInfoHandler.MAX_VALID_VALUE);
                    } catch (NumberFormatException ex) {
                        validRssnr = false;
                    }
                }

                task.accessNetworkStateSignal[5] = validRssnr ? String.valueOf(rssnrObject) : rssnrReturned;

                break;
            case "3G":

                // Both 3G and 2G convert the GSM ASU reading to dBm, so 99 gives -1 and 20 gives
                // -73.
                task.accessNetworkStateSignal[1] = String.valueOf(CellInfoHandler.convertSignal(task.handler, signalStrength.getGsmSignalStrength()));
                task.accessNetworkStateSignal[2] = String.valueOf(signalStrength.getCdmaEcio());

                break;
            case "2G":

                task.accessNetworkStateSignal[0] = String.valueOf(CellInfoHandler.convertSignal(task.handler, signalStrength.getGsmSignalStrength()));
                task.accessNetworkStateSignal[6] = String.valueOf(signalStrength.getEvdoSnr());
                break;

            default:
                break;
        }

        task.data.setAccessNetworkStateSignal(task.accessNetworkStateSignal);
        // Cancelling the alarm and unregistering its receiver keep the timeout path from sending a
        // second report for this scan.
        task.handler.settings.getAlarmManager(task.handler.context).cancel(task.timeoutIntent);

        try {

            // unregisterReceiver throws IllegalArgumentException when the receiver is no longer
            // registered, as happens after a timeout.
            task.handler.context.unregisterReceiver(task.timeoutReceiver);
        } catch (IllegalArgumentException e) {
            // timeout receiver was already unregistered
        }

        // LISTEN_NONE stops further callbacks, so each listener sends one report.
        task.handler.telephony.telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);

        CellInfoHandler.sendCellInfoReport(task.handler, task.data);


    }
}
