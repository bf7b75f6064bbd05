/*
 * Turns broadcast intents into framework Events. Intents are dropped until the framework field is
 * set. Listed diagnostic call intents are also logged. The imitated timeout intent becomes a
 * report-timeout event, and a rebroadcast intent is unwrapped so its carried intent is dispatched.
 * Any other intent is dispatched as is. dispatchIntent stamps wall-clock and since-boot times as
 * extras before building the Event and starts timing it.
 */
package app.datacollection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.valsaro.coverage.frameworks.datacollection.Event;
import com.valsaro.coverage.frameworks.datacollection.Framework;
import com.valsaro.coverage.velretia.HsReportModule;

import diagnostics.StatusHelper;
import logging.Logger2;

import java.util.Arrays;
import java.util.List;

public class FrameworkIntentReceiver extends BroadcastReceiver
{
    /**
     * Null until assigned; onReceive ignores every intent while it is null.
     */
    public Framework framework;

    /**
     * Intents with these actions are logged at warn level and still dispatched below.
     */
    public static final List<String> diagnosticActions = Arrays.asList(
        "diagandroid.phone.CallSetting",
        "diagandroid.phone.AppTriggeredCall",
        "diagandroid.phone.RTPDLStat",
        "diagandroid.phone.imsSignallingMessage",
        "diagandroid.phone.detailedCallState",
        "diagandroid.phone.RTPULStat",
        "diagandroid.phone.UICallState",
        "diagandroid.phone.VoiceRadioBearerHandoverState"
    );

    @Override
    public void onReceive(Context context, Intent intent)
    {
        intent.getAction();
        if (framework == null) { return; }

        if (diagnosticActions.contains(intent.getAction())) {
            Logger2.DEFAULT.warn(new StatusHelper().describeIntent(intent), new Object[0]);
        }

        if ("imitated.timeout.intent".equals(intent.getAction())) {
            // Uses the current wall-clock and elapsed-realtime times rather than any intent
            // extras.
            Event event = new Event(HsReportModule.REPORT_TIMEOUT, System.currentTimeMillis(), SystemClock.elapsedRealtime());
            framework.processEvent(event);
        } else if ("rebroadcast.intent".equals(intent.getAction())
                   && intent.hasExtra("extra_original_intent")) {
            Intent broadcastIntent = (Intent) intent.getParcelableExtra("extra_original_intent");
            dispatchIntent(broadcastIntent);
        } else {
            dispatchIntent(intent);
        }
    }

    public final void dispatchIntent(Intent intent) {
        // The extras are added to the received intent before the Event is built from it.
        intent.putExtra("Event.intentTimestamp", System.currentTimeMillis());
        intent.putExtra("Event.intentTimeSinceBoot", SystemClock.elapsedRealtime());
        final Event event = new Event(intent);
        Event startEvent = Framework.ON_START;
        // Starts a timing keyed on this event object.
        DeliveryTimer.forName("Framework").startTiming("Framework", event);
        framework.processEvent(event);
    }
}
