package com.valsaro.coverage.frameworks.base.events;

import app.events.BusEvent;

/**
 * Bus event: the user turned location collection on or off.
 */
public class LocationToggleEvent extends BusEvent {
    public final boolean enabled;

    public LocationToggleEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
