/*
 * Listens to measurement events and passes on each one whose type is set, is not crash, and whose
 * name is not in AnalyticsEventIds.allIDsToFB. Each passed event goes to the router's sink as
 * message 3, in a new Bundle holding the name, the timestamp and the original parameters.
 */
package app.events2;

import android.os.Bundle;

import java.util.Set;

import measurement.MeasurementApi;

public final class NamedEventForwarder implements MeasurementApi.EventListener {
    public final NamedEventRouter router;

    @Override
    public final void onMeasurementEvent(String analyticEntryType, String analyticEntryName, Bundle bundle, long timestampInMillis) {
        // Crash entries and entries without a type are not forwarded
        if (analyticEntryType == null || analyticEntryType.equals("crash")) {
            return;
        }

        Set<String> crashIds = AnalyticsEventIds.allIDsToFB;
        // Names in this set are dropped even when their type is something other than crash.
        if (crashIds.contains(analyticEntryName)) {
            return;
        }

        Bundle bundle1 = new Bundle();
        bundle1.putString("name", analyticEntryName);
        bundle1.putLong("timestampInMillis", timestampInMillis);
        bundle1.putBundle("params", bundle);
        router.sink.onMessageTriggered(3, bundle1);
    }

    public NamedEventForwarder(NamedEventRouter router) {
        this.router = router;
    }
}
