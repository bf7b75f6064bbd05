package app.datacollection;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;

import com.google.android.gms.internal.measurement.b4_2;
import com.google.android.gms.internal.measurement.c4_2;
import com.google.android.gms.internal.measurement.q4_2;

import app.component.AppComponent;
import app.component.AppComponent2;

/**
 * Behaves in one of two ways, picked by the constructor: mode 0 broadcasts a local failure intent,
 * mode 1 clears cached data and notifies listeners.
 */
public class MeasurementObserver extends ContentObserver {

    public final int mode;
    public Object target;

    public MeasurementObserver(Handler handler) {
        super(handler);
        mode = 0;
        // Needs the application component to be set up before construction.
        target = (Context) ((AppComponent) AppComponent2.instance.component).contextProvider.get();
    }

    @Override
    public void onChange(boolean selfChange) {
        switch (mode) {
            case 0:
                super.onChange(selfChange);
                a7.a_2.b((Context) target).d(new Intent("message.failure.action"));
                break;
            default:
                b4_2 appData = (b4_2) target;
                // The cached value is cleared and the counter bumped under the same lock, so
                // readers see both changes together.
                synchronized (appData.d) {
                    appData.e = null;
                    q4_2.h.incrementAndGet();
                }

                synchronized (appData) {
                    for (c4_2 value : appData.f) {
                        value.zza();
                    }
                }
                break;
        }
    }

    public MeasurementObserver(b4_2 a) {
        // A null handler means onChange runs on whichever thread sends the notification.
        super(null);
        mode = 1;
        target = a;
    }
}
