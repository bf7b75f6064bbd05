package com.valsaro.coverage.frameworks.datacollection;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import util.Preconditions;

import java.util.Objects;


/**
 * DataCollection event.
 */
public class Event {
    /**
     * The type decides which payload field is set and which one equals and hashCode compare.
     */
    public enum EventType {
        INTENT, TIMEOUT, OBJECT;
    }

    public final EventType type;
    public Intent intent;
    public String scheme;
    public Timeout timeout;
    public Object object;

    public final long timestamp;
    /**
     * Kept beside the wall-clock timestamp so durations stay correct even if the wall clock is
     * changed.
     */
    public final long timeSinceBoot; //same as timestamp, but measured with SystemClock.elapsedRealtime()

    /**
     * Default constructor for TIMEOUT event timestamp will be calculated inside Event constructor
     *
     * @param timeout - timeout, must not be null
     */
    public Event(Timeout timeout) {
        this.timeout = Objects.requireNonNull(timeout, "Timeout parameter MUST not be null");

        this.type = EventType.TIMEOUT;
        this.timestamp = System.currentTimeMillis();
        this.timeSinceBoot = SystemClock.elapsedRealtime();
    }

    /**
     * Creates TIMEOUT type event
     *
     * @param timeout event time out type, must not be null
     * @param timestamp timestamp of event, must be positive
     * @param timeSinceBoot - same timestamp, but measured with SystemClock.elapsedRealtime()
     */
    public Event(Timeout timeout, final long timestamp, final long timeSinceBoot) {
        this.timeout = Objects.requireNonNull(timeout, "Timeout parameter MUST not be null");

        this.type = EventType.TIMEOUT;
        Preconditions.checkArgument(timestamp > 0, "timestamp <= 0");
        this.timestamp = timestamp;
        this.timeSinceBoot = timeSinceBoot;
    }

    /**
     * Creates INTENT type event
     *
     * @param intent wake up intent, must not be null
     */
    public Event(Intent intent) {
        // Fails with an exception if the intent or its action is null, since equality and hashing
        // rely on the action.
        Objects.requireNonNull(intent.getAction(), "Intent's action parameter MUST not be null");

        this.type = EventType.INTENT;
        this.intent = intent;

        // An intent can carry its original timestamps in these extras; without them the time of
        // construction is used.
        this.timestamp = intent.getLongExtra("Event.intentTimestamp",
                System.currentTimeMillis());
        this.timeSinceBoot = intent.getLongExtra("Event.intentTimeSinceBoot",
                SystemClock.elapsedRealtime());
    }

    /**
     * Create INTENT type event with scheme
     *
     * @param intent wake up intent
     * @param scheme events scheme, empty string if no scheme is needed
     */
    public Event(Intent intent, String scheme) {
        Objects.requireNonNull(intent.getAction(), "Intent's action parameter MUST not be null");
        // Null is refused so createIntentFilters can tell a scheme-less event by an empty string.
        this.scheme = Objects.requireNonNull(scheme,
                "scheme must not be null, if no scheme is needed provide empty string");

        this.type = EventType.INTENT;
        this.intent = intent;

        this.timestamp = intent.getLongExtra("Event.intentTimestamp",
                System.currentTimeMillis());
        this.timeSinceBoot = intent.getLongExtra("Event.intentTimeSinceBoot",
                SystemClock.elapsedRealtime());
    }

    /**
     * Creates OBJECT type event.
     *
     * @param object - event object
     */
    public Event(Object object) {
        // No null check here; a null object makes equals, hashCode and object dispatch throw
        // later.
        this.type = EventType.OBJECT;
        this.object = object;

        this.timestamp = System.currentTimeMillis();
        this.timeSinceBoot = SystemClock.elapsedRealtime();
    }

    /**
     * Returns null for non-intent events, but never null for intent events: a missing extras
     * bundle becomes an empty one.
     */
    public Bundle getIntentExtras() {
        if (isIntent()) {
            return intent.getExtras() != null ? intent.getExtras() : new Bundle();
        }
        return null;
    }

    public boolean isIntent() {
        return type == EventType.INTENT;
    }

    public boolean isTimeout() {
        return type == EventType.TIMEOUT;
    }

    /**
     * Timestamps and scheme are ignored, so two intent events with the same action are equal and
     * map to the same trigger list.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Event)) return false;

        Event event = (Event) o;

        if (type != event.type) return false;

        if (type.equals(EventType.INTENT)) {
            return intent.getAction().equals(event.intent.getAction());
        } else if (type.equals(EventType.OBJECT)) {
            return object.equals(event.object);
        }

        // Reached only for TIMEOUT events, whose timeout field is always non-null.
        return timeout.equals(event.timeout);
    }

    @Override public int hashCode() {
        int result = type.hashCode();
        if (type.equals(EventType.INTENT)) {
            result = 31 * result + intent.getAction().hashCode();
        } else if (type.equals(EventType.OBJECT)) {
            result = 31 * result + object.hashCode();
        } else {
            result = 31 * result + timeout.hashCode();
        }
        return result;
    }

    @Override public String toString() {
        return "Event{" +
                "type=" + type +
                ", intent=" + intent +
                ", timeout=" + timeout +
                ", object=" + object +
                ", scheme='" + scheme + '\'' +
                ", timestamp=" + timestamp +
                ", timeSinceBoot=" + timeSinceBoot +
                '}';
    }
}
