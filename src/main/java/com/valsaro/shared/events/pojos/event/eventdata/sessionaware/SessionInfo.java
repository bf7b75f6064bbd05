/*
 * Pairs two identifier strings, which Gson writes under activation_uuid and launch_uuid, and nests
 * inside EventDataWithSession as its session_info object.
 */
package com.valsaro.shared.events.pojos.event.eventdata.sessionaware;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SessionInfo {

    @SerializedName("activation_uuid")
    @Expose
    private String activationUuid;

    @SerializedName("launch_uuid")
    @Expose
    private String launchUuid;

    public SessionInfo () {
        super();
    }

    public String getActivationUuid() {
        return activationUuid;
    }

    public String getLaunchUuid() {
        return launchUuid;
    }

    public void setActivationUuid(String activationUuid) {
        this.activationUuid = activationUuid;
    }

    public void setLaunchUuid(String launchUuid) {
        this.launchUuid = launchUuid;
    }

    /**
     * Assigns the same field as setActivationUuid and returns this, so
     * withActivationUuid(a).withLaunchUuid(b) fills both fields in one expression; neither value
     * is checked, so null or empty strings are kept as given.
     */
    public SessionInfo withActivationUuid (String activationUuid) {
        this.activationUuid = activationUuid;
        return this;
    }

    public SessionInfo withLaunchUuid (String launchUuid) {
        this.launchUuid = launchUuid;
        return this;
    }
}
