package app.events2;

import android.os.Bundle;

import com.valsaro.popsigning.PopSigningUtils;

import java.util.Set;

import measurement.MeasurementApi;

/**
 * Passes measurement events whose name is in the router's allow list to the router's sink as
 * message type 2, carrying only the event name.
 */
public final class EventForwarder implements MeasurementApi.EventListener {
    public final EventRouter router;

    @Override
    public final void onMeasurementEvent(String analyticEntryType, String analyticEntryName, Bundle bundle, long timestampInMillis) {
        // If EventRouter does not contain reference to analyticEntryName, then return.
        if (!router.allowedEvents.contains(analyticEntryName)) {
            return;
        }
        Bundle bundle1 = new Bundle();
        Set<String> crashIds = AnalyticsEventIds.allIDsToFB;
        // Forward the mapped name when there is one, else the original name
        String analyticEntryName2 = PopSigningUtils.mapEventName(analyticEntryName);
        bundle1.putString("events", analyticEntryName2 != null ? analyticEntryName2 : analyticEntryName);
        // Only the name is sent; the event's own bundle and timestamp are dropped.
        router.sink.onMessageTriggered(2, bundle1);
    }

    public EventForwarder(EventRouter router) {
        this.router = router;
    }
}
