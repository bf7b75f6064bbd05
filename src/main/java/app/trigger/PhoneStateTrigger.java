/*
 * Shared base for telephony triggers. A subclass supplies the event mask and the listener, and
 * this constructor registers that listener only when the device reports the telephony feature and
 * the service is available. The listening flag tells subclasses whether callbacks will come and
 * whether they may read an initial state; stop() removes the registration.
 */
package app.trigger;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import triggers.TriggerSink;

public abstract class PhoneStateTrigger extends TriggerBase {
    public final TelephonyManager telephony;
    /**
     * Initialized before the constructor body and before any subclass field or constructor code
     * runs, so createListener() must not depend on subclass state.
     */
    public final PhoneStateListener listener = createListener();
    public boolean listening = false;

    abstract public int listenEvents();
    abstract public PhoneStateListener createListener();

    public PhoneStateTrigger(Context context, TriggerSink sink) {
        super(context, sink);

        PackageManager packageManager = context.getPackageManager();
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (telephony != null) {
                int events = listenEvents();
                telephony.listen(listener, events);
                listening = true;
            }
        } else {
            // Without the telephony feature nothing is registered, listening stays false, and
            // stop() does nothing.
            telephony = null;
        }
    }

    @Override
    public void stop() {
        if (telephony != null) {
            // LISTEN_NONE clears every event this listener was registered for.
            telephony.listen(listener, PhoneStateListener.LISTEN_NONE);
        }
    }
}
