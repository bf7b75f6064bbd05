/*
 * Info event that adds a list of AccessibilitySetting entries to the InfoObjectEvent fields.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

import java.util.List;

import com.google.gson.annotations.Expose;

public class AccessibilitySettings extends InfoObjectEvent {

    @Expose
    private List<AccessibilitySetting> settings = null;

    public List<AccessibilitySetting> getSettings() {
        return settings;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up in this
     * event.
     */
    public void setSettings(List<AccessibilitySetting> settings) {
        this.settings = settings;
    }

    public AccessibilitySettings withSettings(List<AccessibilitySetting> settings) {
        this.settings = settings;
        return this;
    }

}
