/*
 * Reports a diagnostic trigger to the sink whenever a local broadcast with the
 * "testCoverageOnDiagnostic" action arrives. Registration happens once, in the constructor,
 * through LocalBroadcasts. The stop method undoes it through the same object and clears the flag
 * so the receiver is unregistered at most once.
 */
package app.trigger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.valsaro.coverage.issueassist.coverage.trigger.TriggerSource;

import broadcast.LocalBroadcasts;
import diagnostics.StatusHelper;
import triggers.TriggerSink;

public class DiagnosticTrigger extends TriggerBase {
    public BroadcastReceiver receiver;
    public boolean registered;

    public DiagnosticTrigger(Context context, TriggerSink sink) {
        super(context, sink);

        if (!registered) {
            receiver = new DiagnosticReceiver();

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("testCoverageOnDiagnostic");

            // Registered with LocalBroadcasts rather than the context, so stop() must unregister
            // through LocalBroadcasts as well.
            LocalBroadcasts.getInstance(context).registerReceiver(receiver, intentFilter);

            registered = true;
        }
    }

    @Override
    public void stop() {
        // The flag makes a second stop() call do nothing.
        if (registered && receiver != null) {
            LocalBroadcasts.getInstance(context).unregisterReceiver(receiver);
            registered = false;
        }
    }

    public class DiagnosticReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            new StatusHelper().describeIntent(intent);

            // Fires on every matching broadcast, with no rate limit, unlike the screen trigger.
            sink.onTrigger(TriggerSource.DIAGNOSTIC_PERFORMED);
        }
    }
}
