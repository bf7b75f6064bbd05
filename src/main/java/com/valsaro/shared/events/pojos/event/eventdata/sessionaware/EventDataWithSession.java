/*
 * Gson-mapped bean adding four fields to BaseEventData, each marked @Expose. Every field except
 * timestamp has a @SerializedName giving its snake_case JSON key, so timestamp is written under
 * its own field name. Each field has a getter and two writers: a void setter, and a with* method
 * that assigns the same field and returns this so calls can be chained.
 */
package com.valsaro.shared.events.pojos.event.eventdata.sessionaware;

import com.valsaro.myaccount.events.pojos.collector.event.SoftwareInfo;
import com.valsaro.myaccount.events.pojos.collector.event.eventdata.BaseEventData;

import java.util.Date;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventDataWithSession extends BaseEventData {

    @SerializedName("do_not_sell_flag")
    @Expose
    private Boolean doNotSellFlag;

    @SerializedName("session_info")
    @Expose
    private SessionInfo sessionInfo;

    @SerializedName("software_info")
    @Expose
    private SoftwareInfo softwareInfo;

    @Expose
    private Date timestamp;

    public EventDataWithSession () {
        super();
    }

    public Boolean getDoNotSellFlag() {
        return doNotSellFlag;
    }

    public SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    public SoftwareInfo getSoftwareInfo() { return softwareInfo; }

    public Date getTimestamp() { return timestamp; }

    public void setDoNotSellFlag(Boolean doNotSellFlag) {
        this.doNotSellFlag = doNotSellFlag;
    }

    public void setSessionInfo(SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public void setSoftwareInfo(SoftwareInfo softwareInfo) { this.softwareInfo = softwareInfo; }

    public void setTimestamp(Date timestamp) { this.timestamp = timestamp; }

    /**
     * Returns the declared type EventDataWithSession, so in a subclass chain such as new
     * LoginEvent().withLoginType(t).withSessionInfo(s) the subclass's own with* calls must come
     * before this one, because afterwards the chain no longer has the subclass type.
     */
    public EventDataWithSession withDoNotSellFlag (Boolean doNotSellFlag) {
        this.doNotSellFlag = doNotSellFlag;
        return this;
    }

    public EventDataWithSession withSessionInfo (SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
        return this;
    }

    public EventDataWithSession withSoftwareInfo (SoftwareInfo softwareInfo) {
        this.softwareInfo = softwareInfo;
        return this;
    }

    public EventDataWithSession withTimestamp (Date timestamp) {
        this.timestamp = timestamp;
        return this;
    }

}
