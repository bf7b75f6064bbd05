package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

import java.util.Date;

import yd.a_2;
import yd.c_2;

/**
 * Install-referrer info event. The two Date fields are held by reference, and nothing checks their
 * order or nullness.
 */
public class InstallReferrerDetails extends InfoObjectEvent {

    @c_2("install_begin_time")
    @a_2
    private Date installBeginTime;
    /**
     * Stored as the raw string and never parsed here.
     */
    @c_2("install_referrer")
    @a_2
    private String installReferrer;
    @c_2("referrer_click_timestamp")
    @a_2
    private Date referrerClickTimestamp;

    public Date getInstallBeginTime() {
        return installBeginTime;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }

    public Date getReferrerClickTimestamp() {
        return referrerClickTimestamp;
    }

    public void setInstallBeginTime(Date installBeginTime) {
        this.installBeginTime = installBeginTime;
    }

    public void setInstallReferrer(String installReferrer) {
        this.installReferrer = installReferrer;
    }

    public void setReferrerClickTimestamp(Date referrerClickTimestamp) {
        this.referrerClickTimestamp = referrerClickTimestamp;
    }

    public InstallReferrerDetails withInstallBeginTime(Date installBeginTime) {
        this.installBeginTime = installBeginTime;
        return this;
    }

    public InstallReferrerDetails withInstallReferrer(String installReferrer) {
        this.installReferrer = installReferrer;
        return this;
    }

    public InstallReferrerDetails withReferrerClickTimestamp(Date referrerClickTimestamp) {
        this.referrerClickTimestamp = referrerClickTimestamp;
        return this;
    }

}
