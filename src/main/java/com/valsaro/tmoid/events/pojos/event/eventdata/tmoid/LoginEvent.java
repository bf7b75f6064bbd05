/*
 * Extends EventDataWithSession with login details: two SoftwareInfo values under analytics_sdk and
 * tmoid_sdk, and three strings for the transaction id, login type and token type. Gson writes the
 * inherited fields next to these in one flat JSON object, while each SoftwareInfo value becomes a
 * nested object. LoginOutcome builds on this class and adds the result of the login.
 */
package com.valsaro.tmoid.events.pojos.event.eventdata.tmoid;

import com.valsaro.myaccount.events.pojos.collector.event.SoftwareInfo;
import com.valsaro.shared.events.pojos.event.eventdata.sessionaware.EventDataWithSession;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginEvent extends EventDataWithSession {

    /**
     * Has the same SoftwareInfo type as the inherited software_info field but is stored
     * separately, so the two keys hold independent values.
     */
    @SerializedName("analytics_sdk")
    @Expose
    private SoftwareInfo analyticsSdk;

    @SerializedName("login_trans_id")
    @Expose
    private String loginTransId;

    @SerializedName("login_type")
    @Expose
    private String loginType;

    @SerializedName("tmoid_sdk")
    @Expose
    private SoftwareInfo tmoidSdk;

    @SerializedName("token_type")
    @Expose
    private String tokenType;

    public LoginEvent () {
        super();
    }

    public SoftwareInfo getAnalyticsSdk() {
        return analyticsSdk;
    }

    public String getLoginTransId() {
        return loginTransId;
    }

    public String getLoginType() {
        return loginType;
    }

    public SoftwareInfo getTmoidSdk() {
        return tmoidSdk;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setAnalyticsSdk(SoftwareInfo analyticsSdk) {
        this.analyticsSdk = analyticsSdk;
    }

    public void setLoginTransId(String loginTransId) {
        this.loginTransId = loginTransId;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setTmoidSdk(SoftwareInfo tmoidSdk) {
        this.tmoidSdk = tmoidSdk;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    /**
     * Returns LoginEvent, so these calls chain with each other; once an inherited with* call such
     * as withTimestamp is made, the chain's type becomes EventDataWithSession, and these methods
     * can no longer be reached without a cast.
     */
    public LoginEvent withAnalyticsSdk (SoftwareInfo analyticsSdk) {
        this.analyticsSdk = analyticsSdk;
        return this;
    }

    public LoginEvent withLoginTransId (String loginTransId) {
        this.loginTransId = loginTransId;
        return this;
    }

    public LoginEvent withLoginType (String loginType) {
        this.loginType = loginType;
        return this;
    }

    public LoginEvent withTmoidSdk (SoftwareInfo tmoidSdk) {
        this.tmoidSdk = tmoidSdk;
        return this;
    }

    public LoginEvent withTokenType (String tokenType) {
        this.tokenType = tokenType;
        return this;
    }
}
