/*
 * Adds the result of a login to LoginEvent: a Long under the key duration, a failure-reason string
 * and a Boolean success flag. All three are boxed types, so an unset value stays null rather than
 * zero or false.
 */
package com.valsaro.tmoid.events.pojos.event.eventdata.tmoid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginOutcome extends LoginEvent {

    @Expose
    private Long duration;

    @SerializedName("login_fail_reason")
    @Expose
    private String loginFailReason;

    @SerializedName("login_succeeded")
    @Expose
    private Boolean loginSucceeded;

    public LoginOutcome() {
        super();
    }

    public Long getDuration() {
        return duration;
    }

    public String getLoginFailReason() {
        return loginFailReason;
    }

    public Boolean getLoginSucceeded() {
        return loginSucceeded;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setLoginFailReason(String loginFailReason) {
        this.loginFailReason = loginFailReason;
    }

    public void setLoginSucceeded(Boolean loginSucceeded) {
        this.loginSucceeded = loginSucceeded;
    }

    /**
     * Returns LoginOutcome, so it chains with the other two with* methods here; calling an
     * inherited with* method first yields LoginEvent or EventDataWithSession and hides these.
     */
    public LoginOutcome withDuration (Long duration) {
        this.duration = duration;
        return this;
    }

    public LoginOutcome withLoginFailReason (String loginFailReason) {
        this.loginFailReason = loginFailReason;
        return this;
    }

    public LoginOutcome withLoginSucceeded (Boolean loginSucceeded) {
        this.loginSucceeded = loginSucceeded;
        return this;
    }
}
