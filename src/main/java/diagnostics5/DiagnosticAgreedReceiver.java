/*
 * Listens on the app's local broadcasts for the diagnostic-agreed action and relays it under a
 * second action once this source has been started. initialize registers the receiver and stop
 * unregisters it. The relay fires only when both started and agreedReceived are set, whichever of
 * start or onReceive sets the second one.
 */
package diagnostics5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import broadcast.LocalBroadcasts;

public class DiagnosticAgreedReceiver extends BroadcastReceiver implements EventSource {
    public Context context;
    public final IntentFilter agreedFilter;
    public boolean registered;

    public boolean started;
    public boolean agreedReceived;

    public DiagnosticAgreedReceiver() {
        agreedFilter = new IntentFilter("com.valsaro.diagnosticsdk.DIAGNOSTIC_AGREED");
        // The context is taken from the app component holder at construction, so that holder must
        // be ready before this receiver is created.
        context = ((AppComponent) AppComponentHolder.instance.component).contextProvider.get();
    }

    @Override
    public void initialize() {
        LocalBroadcasts.getInstance(context.getApplicationContext()).registerReceiver(this, agreedFilter);
        registered = true;
    }

    @Override
    public boolean start() {
        if (!started) {
            started = true;
            // An agreement that arrived before start is relayed now.
            notifyIfAgreed();
            return true;
        }
        return false;
    }

    @Override
    public boolean stop() {
        if (registered) {
            LocalBroadcasts.getInstance(context.getApplicationContext()).unregisterReceiver(this);
            registered = false;
        }
        // agreedReceived is kept, so a later start relays again without a new broadcast.
        started = false;
        return true;
    }

    @Override
    public void onReceive(Context c, Intent i) {
        if ("com.valsaro.diagnosticsdk.DIAGNOSTIC_AGREED".equals(i.getAction())) {
            agreedReceived=true;

            notifyIfAgreed();
        }
    }

    public final void notifyIfAgreed() {
        if (started && agreedReceived) {
            Intent i = new Intent("com.valsaro.pr.mytmobile.DIAGNOSTIC_AGREED_ANDROID_M_PLUS");
            LocalBroadcasts.getInstance(context.getApplicationContext()).sendBroadcast(i);
        }
    }
}
