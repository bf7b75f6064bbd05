/*
 * Info event adding two Date fields and a referrer string (install_begin_time, install_referrer
 * and referrer_click_timestamp) to the InfoObjectEvent fields.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

import java.util.Date;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InstallReferrerDetails extends InfoObjectEvent {

    /**
     * Both Date fields are written in the date format of the Gson instance, and nothing here
     * checks that the click time precedes the install start.
     */
    @SerializedName("install_begin_time")
    @Expose
    private Date installBeginTime;
    @SerializedName("install_referrer")
    @Expose
    private String installReferrer;
    @SerializedName("referrer_click_timestamp")
    @Expose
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

    /**
     * Call these with methods before any inherited one, since withComponentId and the others
     * return InfoObjectEvent and would hide them from the rest of the chain.
     */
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
