/*
 * Reports screen activity to the sink when the screen turns on or off, but rate-limited. The limit
 * comes from the sink's triggers-per-hour value, and the time of the last fired trigger is stored
 * in shared preferences. Those preferences come from the app-wide component, so the limit is kept
 * in storage rather than in this object. The receiver is registered on the context in the
 * constructor and unregistered in stop().
 */
package app.trigger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.valsaro.coverage.issueassist.coverage.trigger.TriggerSource;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.diagnostics.DiagnosticsPreferences;
import diagnostics.StatusHelper;
import triggers.TriggerSink;

import java.util.Date;

public class ScreenTrigger extends TriggerBase {
    public DiagnosticsPreferences preferences;
    public BroadcastReceiver receiver;
    public boolean registered;

    public ScreenTrigger(Context context, TriggerSink sink) {
        super(context, sink);

        // The holder's component must already be set before this trigger is built.
        AppComponent appComponent = (AppComponent) AppComponentHolder.instance.component;

        this.preferences = appComponent.stateProvider.get();

        if (!registered) {
            receiver = new ScreenReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);

            // Both screen actions go to one receiver and so share one rate limit.
            context.registerReceiver(receiver, intentFilter);
            registered = true;
        }
    }

    @Override
    public void stop() {
        if (registered && receiver != null) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    public class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            new StatusHelper().describeIntent(intent);

            // Locks the receiver instance, so overlapping calls on it read and write the stored
            // time one at a time.
            synchronized (this) {
                Date currentDate = new Date();
                SharedPreferences sp = preferences.prefs;
                // A missing key reads as 0, so the first screen event with no stored time passes
                // the check.
                long lastTriggerTimeInMillis = sp.getLong("last_trigger_time", 0);
                long currentDateTimeInMillis = currentDate.getTime();

                // fire at most the configured number of times per hour
                if (currentDateTimeInMillis - lastTriggerTimeInMillis > 3600 * 1000 / sink.getTriggersPerHour(TriggerSource.SCREEN_ACTIVITY)) {
                    // Example: with 4 triggers per hour the gap is 3600000 / 4 = 900000 ms, so an
                    // event 10 minutes after the stored time is dropped and one at 16 minutes
                    // fires; integer division makes 7 per hour give 514285 ms.
                    long currentTimeInMillis = currentDate.getTime();
                    // The time is stored only when a trigger fires, so dropped events do not push
                    // the window back.
                    preferences.editor.putLong("last_trigger_time", currentTimeInMillis);
                    preferences.editor.apply();

                    sink.onTrigger(TriggerSource.SCREEN_ACTIVITY);
                }
            }
        }
    }
}
