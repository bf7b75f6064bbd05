/*
 * Handles connectivity broadcasts: when PermissionUtils reports a usable network, it schedules a
 * NetworkTimeSyncTask three seconds later, passing the shared NetworkTime instance and the time
 * the broadcast arrived. When NetworkTime.getInstance throws ASDKException, the error is only
 * logged and no sync is scheduled.
 */
package net.valleno;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import java.util.Timer;

import app.ntp.NetworkTimeSyncTask;

public final class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        AsdkLog.v("BroadCast network change -> onReceive");
        try {
            NetworkTime instance = NetworkTime.getInstance(context);
            if (PermissionUtils.getInstance(context).isNetworkAvailable()) {
                AsdkLog.v("network is available, try to captureTime");
                // The lock is held only while the task is scheduled; the task itself runs later on
                // the timer's thread, outside this block.
                synchronized (instance) {
                    AsdkLog.v("making the remote call when network change -> captureTimeOnNetworkChange()");
                    long currentTimeMillis = System.currentTimeMillis();
                    // Each broadcast creates its own Timer; the timestamp handed over is the
                    // receive time, so it is 3000 ms earlier than when the task starts.
                    new Timer().schedule(new NetworkTimeSyncTask(instance, currentTimeMillis), 3000L);
                }
            }
        } catch (ASDKException e) {
            AsdkLog.e(e, "NetworkTime was not initialized correctly, check your params");
        }
    }
}
