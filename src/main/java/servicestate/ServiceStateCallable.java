package servicestate;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Reads the service state through a phone state listener on its own looper thread; returns null
 * when no state arrives within five seconds.
 */
public class ServiceStateCallable implements Callable<ServiceState> {
    public final Context context;

    public ServiceStateCallable(Context context) {
        this.context = context;
    }

    @Override
    public ServiceState call() throws InterruptedException {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return null;
        }
        HandlerThread thread = new HandlerThread("ServiceStateCallable");
        thread.start();
        final CountDownLatch latch = new CountDownLatch(1);
        final ServiceState[] result = new ServiceState[1];
        final PhoneStateListener[] listener = new PhoneStateListener[1];
        new android.os.Handler(thread.getLooper()).post(() -> {
            listener[0] = new PhoneStateListener() {
                @Override
                public void onServiceStateChanged(ServiceState serviceState) {
                    result[0] = serviceState;
                    latch.countDown();
                }
            };
            manager.listen(listener[0], PhoneStateListener.LISTEN_SERVICE_STATE);
        });
        try {
            latch.await(5, TimeUnit.SECONDS);
            return result[0];
        } finally {
            if (listener[0] != null) {
                manager.listen(listener[0], PhoneStateListener.LISTEN_NONE);
            }
            thread.quitSafely();
        }
    }
}
