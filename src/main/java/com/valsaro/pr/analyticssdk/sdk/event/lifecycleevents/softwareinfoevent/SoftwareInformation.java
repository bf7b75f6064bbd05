package com.valsaro.pr.analyticssdk.sdk.event.lifecycleevents.softwareinfoevent;

import java.util.Date;

/**
 * The host application's identity and launch times, recorded once by the software event and read
 * when events are stamped.
 */
public final class SoftwareInformation {
    private static final SoftwareInformation INSTANCE = new SoftwareInformation();

    private volatile String componentId;
    private volatile String componentVersion;
    private volatile Date firstLaunchTimestamp;
    private volatile Date installTimestamp;
    private volatile Date upgradeTimestamp;
    private volatile Date lastLaunchTimestamp;

    private SoftwareInformation() {
    }

    public static SoftwareInformation getInstance() {
        return INSTANCE;
    }

    public String getComponentId() {
        return componentId;
    }

    public String getComponentVersion() {
        return componentVersion;
    }

    public Date getFirstLaunchTimestamp() {
        return firstLaunchTimestamp;
    }

    public Date getInstallTimestamp() {
        return installTimestamp;
    }

    public Date getUpgradeTimestamp() {
        return upgradeTimestamp;
    }

    public Date getLastLaunchTimestamp() {
        return lastLaunchTimestamp;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public void setComponentVersion(String componentVersion) {
        this.componentVersion = componentVersion;
    }

    public void setFirstLaunchTimestamp(Date firstLaunchTimestamp) {
        this.firstLaunchTimestamp = firstLaunchTimestamp;
    }

    public void setInstallTimestamp(Date installTimestamp) {
        this.installTimestamp = installTimestamp;
    }

    public void setUpgradeTimestamp(Date upgradeTimestamp) {
        this.upgradeTimestamp = upgradeTimestamp;
    }

    public void setLastLaunchTimestamp(Date lastLaunchTimestamp) {
        this.lastLaunchTimestamp = lastLaunchTimestamp;
    }
}
