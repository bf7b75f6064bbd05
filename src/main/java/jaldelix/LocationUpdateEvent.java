/*
 * Carries a location fix back to the stored record that requested it, built from a broadcast
 * Intent; the event id and requesting action identify that record, and the type names a
 * JaldeLixModule.Type constant.
 */
package jaldelix;

import android.content.Intent;
import android.location.Location;

import com.valsaro.coverage.jaldelix.JaldeLixModule;

import java.util.Arrays;
import java.util.List;

public class LocationUpdateEvent {

    /**
     * Only these actions are accepted by fromIntent.
     */
    public static final List<String> EVENT_ACTIONS = Arrays.asList(
            "VOICE_LOCATION_UPDATED_EVENT",
            "SCAN_LOCATION_UPDATED_EVENT",
            "LTE_LOCATION_UPDATED_EVENT",
            "NR5G_LOCATION_UPDATED_EVENT"
    );

    public final JaldeLixModule.Type type;
    public final long eventId;
    public final String action;
    public final Location location;

    public LocationUpdateEvent(JaldeLixModule.Type type, long eventId, String action, Location location) {
        this.type = type;
        this.eventId = eventId;
        this.action = action;
        this.location = location;
    }

    public static LocationUpdateEvent fromIntent(Intent intent) {
        // The action must be listed and all four extras present, else IllegalArgumentException; an
        // extra that is present but null still passes.
        if (!EVENT_ACTIONS.contains(intent.getAction()) || !intent.hasExtra("ECHO_LOCATE_TYPE") ||
                !intent.hasExtra("REQUESTING_EVENT_ACTION") || !intent.hasExtra("LOCATION") ||
                !intent.hasExtra("REQUESTING_EVENT_ID")) {
            throw new IllegalArgumentException("Not location update intent, cannot create event");
        }
        // valueOf throws if the type string names no constant of JaldeLixModule.Type.
        JaldeLixModule.Type type = JaldeLixModule.Type.valueOf(intent.getStringExtra("ECHO_LOCATE_TYPE"));
        // After the hasExtra check, the -1 default is returned only when the extra is not stored
        // as a long.
        long eventId = intent.getLongExtra("REQUESTING_EVENT_ID", -1);
        String action = intent.getStringExtra("REQUESTING_EVENT_ACTION");
        Location location = intent.getParcelableExtra("LOCATION");
        return new LocationUpdateEvent(type, eventId, action, location);
    }
}
