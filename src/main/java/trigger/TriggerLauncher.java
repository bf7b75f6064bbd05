/*
 * Starts a trigger by building an upload record, broadcasting it inside the app and saving it to
 * diagnostics preferences; removeEntry clears the stored parts for a key. All dependencies come
 * from the shared app component, which must be set before construction or launch.
 */
package trigger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.alarm.AlarmScheduler;
import app.upload.model.UploadRecord;
import broadcast.LocalBroadcasts;
import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.counter.ValueCounter;
import app.diagnostics.DiagnosticsPreferences;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class TriggerLauncher {
    /**
     * A screen trigger fires once.
     */
    public final static List<Long> screenTriggerDelays = Collections.emptyList();
    /**
     * An app trigger fires again after three delays of 10,000 ms each.
     */
    public final static List<Long> appTriggerDelays = Arrays.asList(10_000L, 10_000L, 10_000L);
    /**
     * Replaced on every launch, so it holds only the most recent record.
     */
    public UploadRecord pendingRequest;
    public DiagnosticsPreferences diagnostics;
    public ValueCounter counter;
    /**
     * Defaults to an immutable empty list, so adding to it throws until a new list is assigned.
     */
    public List<String> names = Collections.emptyList();

    public TriggerLauncher() {
        AppComponent component = (AppComponent) AppComponentHolder.instance.component;
        diagnostics = component.diagnosticsProvider.get();
        counter = component.counterProvider.get();
    }

    /**
     * Drops the key both from the saved triggers and from the counter's map.
     */
    public void removeEntry(String key) {
        diagnostics.removeNr5gTrigger(key);
        counter.counts.remove(key);
    }

    public void launch(String v, int packets, List<Long> timeouts, int cn) {
        // The arguments are reordered for the record: timeouts come before packets, and the last
        // field starts at 0.
        pendingRequest = new UploadRecord(v, timeouts, packets, cn, 0L);
        final AppComponent component = (AppComponent) AppComponentHolder.instance.component;
        Context context = component.contextProvider.get();
        AlarmScheduler handler = component.schedulerProvider.get();
        DiagnosticsPreferences diagnosticsPreferences = component.diagnosticsProvider.get();
        UploadRecord uploadRecord = pendingRequest;
        Objects.requireNonNull(uploadRecord);
        LocalBroadcasts broadcasts = LocalBroadcasts.getInstance(context);
        Intent intent = new Intent("EL_NR5G_LOCAL_LAUNCHER");
        Bundle bundle = new Bundle();
        // The record is nested in a bundle that is stored under the same key, so receivers must
        // read the bundle before the parcelable.
        bundle.putParcelable("EL_NR5G_TRIGGER_EXTRA", uploadRecord);
        intent.putExtra("EL_NR5G_TRIGGER_EXTRA", bundle);
        broadcasts.sendBroadcast(intent);
        diagnosticsPreferences.addNr5gTrigger(uploadRecord);
    }

}
