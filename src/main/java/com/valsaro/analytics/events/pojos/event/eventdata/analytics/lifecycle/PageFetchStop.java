/*
 * Holds page_identity plus a status code and a status reason on top of LifecycleStopEvent, each
 * bound to a snake_case JSON key for Gson. Setters and chainable with* methods write the same
 * fields.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.PageIdentity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PageFetchStop extends LifecycleStopEvent {

    @SerializedName("page_identity")
    @Expose
    private PageIdentity pageIdentity;
    /**
     * The status code is a String, not a number. A JSON value such as 404 given as a number is
     * read by Gson as the text "404", so comparisons must use equals, not == or numeric checks.
     */
    @SerializedName("status_code")
    @Expose
    private String statusCode;
    @SerializedName("status_reason")
    @Expose
    private String statusReason;

    /**
     * 
     * @return
     *     The pageIdentity
     */
    public PageIdentity getPageIdentity() {
        return pageIdentity;
    }

    /**
     * 
     * @return
     *     The statusCode
     */
    public String getStatusCode() {
        return statusCode;
    }

    /**
     * 
     * @return
     *     The statusReason
     */
    public String getStatusReason() {
        return statusReason;
    }

    /**
     * 
     * @param pageIdentity
     *     The page_identity
     */
    public void setPageIdentity(PageIdentity pageIdentity) {
        this.pageIdentity = pageIdentity;
    }

    /**
     * 
     * @param statusCode
     *     The status_code
     */
    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * 
     * @param statusReason
     *     The status_reason
     */
    public void setStatusReason(String statusReason) {
        this.statusReason = statusReason;
    }

    public PageFetchStop withPageIdentity(PageIdentity pageIdentity) {
        this.pageIdentity = pageIdentity;
        return this;
    }

    public PageFetchStop withStatusCode(String statusCode) {
        this.statusCode = statusCode;
        return this;
    }

    /**
     * Returns this. None of these setters checks that a status code and a reason are set together,
     * so either may be null on its own.
     */
    public PageFetchStop withStatusReason(String statusReason) {
        this.statusReason = statusReason;
        return this;
    }

}
