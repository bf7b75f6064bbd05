package com.valsaro.coverage.frameworks.base.events;

import app.events.BusEvent;

/**
 * Bus event: the user turned diagnostics on or off.
 */
public class DiagnosticToggleEvent extends BusEvent {
    public final boolean enabled;

    public DiagnosticToggleEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
