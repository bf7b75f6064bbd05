package com.valsaro.coverage.devicehealth.apptracker;

import com.valsaro.coverage.devicehealth.database.model.ApplicationModel;

/**
 * An install, update or removal of an application at a point in time.
 */
public class PackageEvent {
    /**
     * Stored by ordinal, so new types go at the end.
     */
    public enum EventType {
        ADDED, REMOVED, UPDATED
    }

    private final ApplicationModel app;
    private final EventType actionType;
    private final long timestamp;

    public PackageEvent(ApplicationModel app, EventType actionType) {
        this(app, actionType, System.currentTimeMillis());
    }

    public PackageEvent(ApplicationModel app, EventType actionType, long timestamp) {
        this.app = app;
        this.actionType = actionType;
        this.timestamp = timestamp;
    }

    public ApplicationModel getApp() {
        return app;
    }

    public EventType getActionType() {
        return actionType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "PackageEvent{" + app.getPackageName() + ", " + actionType + ", " + timestamp + '}';
    }
}
