/*
 * Describes the software that produced an event: client name and version, the analytics SDK id and
 * version, a component id and version, and a controller id. Each is a String that Gson writes
 * under its snake_case key. Values are set with setters or with chained with* calls that return
 * this same instance. None is checked, so an empty or null string is kept as given.
 */
package com.valsaro.myaccount.events.pojos.collector.event;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SoftwareInfo {
    /**
     * Ids and versions come in pairs (analyticsSdkId with analyticsSdkVersion, componentId with
     * componentVersion), but nothing here requires a version to be set whenever its id is.
     */
    @SerializedName("analytics_sdk_id")
    @Expose
    private String analyticsSdkId;
    @SerializedName("analytics_sdk_version")
    @Expose
    private String analyticsSdkVersion;
    @SerializedName("client_name")
    @Expose
    private String clientName;
    /**
     * client_version also appears on RequestEvent and RequestBundleEnvelope; this is a separate
     * value, and nothing copies between them.
     */
    @SerializedName("client_version")
    @Expose
    private String clientVersion;
    @SerializedName("component_id")
    @Expose
    private String componentId;
    @SerializedName("component_version")
    @Expose
    private String componentVersion;
    @SerializedName("controller_id")
    @Expose
    private String controllerId;

    /**
     * 
     * @return
     *     The analyticsSdkId
     */
    public String getAnalyticsSdkId() {
        return analyticsSdkId;
    }

    /**
     * 
     * @return
     *     The analyticsSdkVersion
     */
    public String getAnalyticsSdkVersion() {
        return analyticsSdkVersion;
    }

    /**
     * 
     * @return
     *     The clientName
     */
    public String getClientName() {
        return clientName;
    }

    /**
     * 
     * @return
     *     The clientVersion
     */
    public String getClientVersion() {
        return clientVersion;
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
     * @return
     *     The componentVersion
     */
    public String getComponentVersion() {
        return componentVersion;
    }

    /**
     * 
     * @return
     *     The controllerId
     */
    public String getControllerId() {
        return controllerId;
    }

    /**
     * 
     * @param analyticsSdkId
     *     The analyticsSdkId
     */
    public void setAnalyticsSdkId(String analyticsSdkId) {
        // Setters accept null, which clears the field; under Gson's default settings the key then
        // disappears from the JSON rather than appearing as null.
        this.analyticsSdkId = analyticsSdkId;
    }

    /**
     * 
     * @param analyticsSdkVersion
     *     The analyticsSdkVersion
     */
    public void setAnalyticsSdkVersion(String analyticsSdkVersion) {
        this.analyticsSdkVersion = analyticsSdkVersion;
    }

    /**
     * 
     * @param clientName
     *     The clientName
     */
    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    /**
     * 
     * @param clientVersion
     *     The clientVersion
     */
    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    /**
     * 
     * @param componentId
     *     The componentId
     */
    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    /**
     * 
     * @param componentVersion
     *     The componentVersion
     */
    public void setComponentVersion(String componentVersion) {
        this.componentVersion = componentVersion;
    }

    /**
     * 
     * @param controllerId
     *     The controllerId
     */
    public void setControllerId(String controllerId) {
        this.controllerId = controllerId;
    }

    /**
     * Each with* call overwrites the field, so calling withClientName twice keeps only the second
     * value. Because the class is not final, a subclass chaining these gets back a SoftwareInfo.
     */
    public SoftwareInfo withAnalyticsSdkId(String analyticsSdkId) {
        this.analyticsSdkId = analyticsSdkId;
        return this;
    }

    public SoftwareInfo withAnalyticsSdkVersion(String analyticsSdkVersion) {
        this.analyticsSdkVersion = analyticsSdkVersion;
        return this;
    }

    public SoftwareInfo withClientName(String clientName) {
        this.clientName = clientName;
        return this;
    }

    public SoftwareInfo withClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
        return this;
    }

    public SoftwareInfo withComponentId(String componentId) {
        this.componentId = componentId;
        return this;
    }

    public SoftwareInfo withComponentVersion(String componentVersion) {
        this.componentVersion = componentVersion;
        return this;
    }

    public SoftwareInfo withControllerId(String controllerId) {
        this.controllerId = controllerId;
        return this;
    }

}
