package com.valsaro.pr.connectionsdk.sdk;

/**
 * Names a pristine (test) back-end environment; secure requests carry it as one extra header.
 */
public class PristineEnvironment {
    public String headerName;
    public String headerValue;

    public PristineEnvironment(String headerName, String headerValue) {
        this.headerName = headerName;
        this.headerValue = headerValue;
    }

    public String getHeaderName() {
        return headerName;
    }

    public String getHeaderValue() {
        return headerValue;
    }
}
