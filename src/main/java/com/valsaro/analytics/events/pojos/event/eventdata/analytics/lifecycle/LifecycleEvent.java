/*
 * Base event data shared by BubbleLoadStart, CardLoadStart, Deeplink and PageFetchStart. It adds
 * an analytics_sdk SoftwareInfo object and a component_id string to what EventDataWithSession
 * maps, both bound to JSON keys for Gson.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle;

import com.valsaro.myaccount.events.pojos.collector.event.SoftwareInfo;
import com.valsaro.shared.events.pojos.event.eventdata.sessionaware.EventDataWithSession;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LifecycleEvent extends EventDataWithSession
{

    @SerializedName("analytics_sdk")
    @Expose
    private SoftwareInfo analyticsSdk;
    @SerializedName("component_id")
    @Expose
    private String componentId;

    /**
     * 
     * @return
     *     The analyticsSdk
     */
    public SoftwareInfo getAnalyticsSdk() {
        return analyticsSdk;
    }

    /**
     * 
     * @return
     *     The componentId
     */
    public String getComponentId() {
        return componentId;
    }

    /**
     * 
     * @param analyticsSdk
     *     The analytics_sdk
     */
    public void setAnalyticsSdk(SoftwareInfo analyticsSdk) {
        this.analyticsSdk = analyticsSdk;
    }

    /**
     * 
     * @param componentId
     *     The component_id
     */
    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    /**
     * Declared to return LifecycleEvent, so these calls belong last in a subclass chain, because
     * anything chained after them sees only LifecycleEvent methods. Both with* methods store the
     * argument as given, null included.
     */
    public LifecycleEvent withAnalyticsSdk(SoftwareInfo analyticsSdk) {
        this.analyticsSdk = analyticsSdk;
        return this;
    }

    public LifecycleEvent withComponentId(String componentId) {
        this.componentId = componentId;
        return this;
    }

}
