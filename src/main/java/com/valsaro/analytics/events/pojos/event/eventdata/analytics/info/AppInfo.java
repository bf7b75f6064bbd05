/*
 * Records four app lifecycle moments as Date values (first launch, install, last launch and
 * upgrade) for Gson to write as a JSON object. The class does not check their order or relation,
 * so a last launch earlier than the install, for example, is stored as given. Each field is set
 * through a void setter or a chained with method.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

import java.util.Date;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppInfo {

    /**
     * Dates are written in whatever date format the Gson instance uses, so the JSON form of these
     * four fields depends on how that instance is configured.
     */
    @SerializedName("first_launch_timestamp")
    @Expose
    private Date firstLaunchTimestamp;
    @SerializedName("install_timestamp")
    @Expose
    private Date installTimestamp;
    @SerializedName("last_launch_timestamp")
    @Expose
    private Date lastLaunchTimestamp;
    @SerializedName("upgrade_timestamp")
    @Expose
    private Date upgradeTimestamp;

    public Date getFirstLaunchTimestamp() {
        return firstLaunchTimestamp;
    }

    public Date getInstallTimestamp() {
        return installTimestamp;
    }

    public Date getLastLaunchTimestamp() {
        return lastLaunchTimestamp;
    }

    public Date getUpgradeTimestamp() {
        return upgradeTimestamp;
    }

    /**
     * Setters keep the Date reference passed in, so mutating that Date afterwards changes what
     * this object holds.
     */
    public void setFirstLaunchTimestamp(Date firstLaunchTimestamp) {
        this.firstLaunchTimestamp = firstLaunchTimestamp;
    }

    public void setInstallTimestamp(Date installTimestamp) {
        this.installTimestamp = installTimestamp;
    }

    public void setLastLaunchTimestamp(Date lastLaunchTimestamp) {
        this.lastLaunchTimestamp = lastLaunchTimestamp;
    }

    public void setUpgradeTimestamp(Date upgradeTimestamp) {
        this.upgradeTimestamp = upgradeTimestamp;
    }

    public AppInfo withFirstLaunchTimestamp(Date firstLaunchTimestamp) {
        this.firstLaunchTimestamp = firstLaunchTimestamp;
        return this;
    }

    public AppInfo withInstallTimestamp(Date installTimestamp) {
        this.installTimestamp = installTimestamp;
        return this;
    }

    public AppInfo withLastLaunchTimestamp(Date lastLaunchTimestamp) {
        this.lastLaunchTimestamp = lastLaunchTimestamp;
        return this;
    }

    public AppInfo withUpgradeTimestamp(Date upgradeTimestamp) {
        this.upgradeTimestamp = upgradeTimestamp;
        return this;
    }

}
