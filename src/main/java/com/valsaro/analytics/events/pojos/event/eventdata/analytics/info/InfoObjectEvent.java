/*
 * Base for the info events in this package: it extends the session-aware event data with an
 * analytics SDK description, a component id and a reference to a triggering event, and each
 * subclass adds its own payload. Its with methods return InfoObjectEvent, not the subclass, so in
 * a chain the subclass's own with methods must come first. For example, new
 * AppSettingsEventData().withAppSettings(s).withComponentId(c) compiles, while swapping the two
 * calls does not without a cast.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

import com.valsaro.myaccount.events.pojos.collector.event.SoftwareInfo;
import com.valsaro.shared.events.pojos.event.eventdata.sessionaware.EventDataWithSession;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InfoObjectEvent extends EventDataWithSession {

    @SerializedName("analytics_sdk")
    @Expose
    private SoftwareInfo analyticsSdk;
    @SerializedName("component_id")
    @Expose
    private String componentId;
    @SerializedName("trigger_event_reference")
    @Expose
    private TriggerEventReference triggerEventReference;

    public SoftwareInfo getAnalyticsSdk() {
        return analyticsSdk;
    }

    public String getComponentId() {
        return componentId;
    }

    public TriggerEventReference getTriggerEventReference() {
        return triggerEventReference;
    }

    public void setAnalyticsSdk(SoftwareInfo analyticsSdk) {
        this.analyticsSdk = analyticsSdk;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public void setTriggerEventReference(TriggerEventReference triggerEventReference) {
        this.triggerEventReference = triggerEventReference;
    }

    /**
     * Returns this, whose static type here is InfoObjectEvent even when the object is a subclass
     * instance.
     */
    public InfoObjectEvent withAnalyticsSdk(SoftwareInfo analyticsSdk) {
        this.analyticsSdk = analyticsSdk;
        return this;
    }

    public InfoObjectEvent withComponentId(String componentId) {
        this.componentId = componentId;
        return this;
    }

    public InfoObjectEvent withTriggerEventReference(TriggerEventReference triggerEventReference) {
        this.triggerEventReference = triggerEventReference;
        return this;
    }

}
