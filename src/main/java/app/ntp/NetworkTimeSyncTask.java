/*
 * Timer task that refreshes the time held by a shared NetworkTime object once its cached reference
 * has drifted from the device's elapsed-realtime clock. It locks that object, checks the gap, and
 * if the network is up subscribes to its time stream, storing the disposable back on it.
 */
package app.ntp;

import android.os.SystemClock;

import com.valsaro.commonssdk.ntp.DisposeConsumer;
import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.commonssdk.ntp.NoNetworkLogger;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import errors.ExceptionFactory;
import io.reactivex.internal.functions.Functions;
import net.valleno.PermissionUtils;

import java.util.TimerTask;

public final class NetworkTimeSyncTask extends TimerTask {

    public final NetworkTime networkTime;

    public final long SPACE_BETWEEN_CODE_EXECUTION;

    public NetworkTimeSyncTask(NetworkTime networkTime, long time){
        super();
        this.networkTime = networkTime;
        this.SPACE_BETWEEN_CODE_EXECUTION = time;
    }

    @Override
    public final void run() {
        // einthoven is used only for logging; it is the millisecond difference divided by 1000.
        long einthoven = (System.currentTimeMillis() - this.SPACE_BETWEEN_CODE_EXECUTION) / 1000;
        AsdkLog.v("spaceBetween: %d", einthoven);
        // Locking networkTime keeps overlapping runs from interleaving access to its cache and
        // disposable.
        synchronized (this.networkTime) {
            AsdkLog.v("making the remote call -> captureRemoteTime()");
            AsdkLog.v("callGap() -> checking device boot difference...");
            long rhino = Math.abs(this.networkTime.cache.getTimeInfo().timeReference - SystemClock.elapsedRealtime());
            // A gap under 20 skips the fetch. For example, a timeReference of 1000 against an
            // elapsedRealtime of 1015 gives rhino 15, and nothing happens.
            if (rhino >= 20L) {
                try {
                    if (!PermissionUtils.getInstance(this.networkTime.context).isNetworkAvailable()) {
                        PermissionUtils.getInstance(this.networkTime.context).registerInternetChangeListener();
                        throw ExceptionFactory.getInstance().create(ExceptionCode.NO_NETWORK, ExceptionCode.NO_NETWORK.error_description);
                    }

                    AsdkLog.v("call sntpClient -> fetchNetworkTime()");
                    this.networkTime.disposable = this.networkTime.getTime().subscribe(new DisposeConsumer(this.networkTime), new NoNetworkLogger(this.networkTime), Functions.EMPTY_ACTION, Functions.emptyConsumer());
                } catch (Exception e) {
                    if (this.networkTime.disposable != null && !this.networkTime.disposable.isDisposed()) {
                        this.networkTime.disposable.dispose();
                    }
                    this.networkTime.disposable = null;
                    AsdkLog.e(e);
                }
            }
        }
    }
}
