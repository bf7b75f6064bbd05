package com.valsaro.coverage.issueassist.issues.model;

/** The identities in a dropped call's issue data, which the issue store decrypts before the upload. */
public class DroppedCallDetails {
    private String imei;
    private String imsi;
    private String msisdn;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }
}
