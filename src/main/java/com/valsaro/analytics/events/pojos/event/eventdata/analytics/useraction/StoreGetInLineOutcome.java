/*
 * Extends StoreGetInLineEvent with the result of a get-in-line attempt: success flag, failure
 * reason, duration, transaction id, the wait time returned and the lead id. Gson flattens the
 * fields of this class and its superclasses into a single JSON object. The with* methods here
 * return StoreGetInLineOutcome and the inherited ones return StoreGetInLineEvent, so subclass
 * calls go first in a mixed chain.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StoreGetInLineOutcome
    extends StoreGetInLineEvent
{

    @Expose
    private Long duration;
    @SerializedName("getinline_fail_reason")
    @Expose
    private String getinlineFailReason;
    /**
     * Boxed: null means unreported, distinct from false, and it is not checked against
     * getinlineFailReason.
     */
    @SerializedName("getinline_success")
    @Expose
    private Boolean getinlineSuccess;
    @SerializedName("getinline_trans_id")
    @Expose
    private String getinlineTransId;
    /**
     * A second wait-time string beside the inherited in_store_wait_time; both are serialized under
     * their own keys when set.
     */
    @SerializedName("getinline_wait_time")
    @Expose
    private String getinlineWaitTime;
    @SerializedName("lead_id")
    @Expose
    private String leadId;

    public Long getDuration() {
        return duration;
    }

    public String getGetinlineFailReason() {
        return getinlineFailReason;
    }

    public Boolean getGetinlineSuccess() {
        return getinlineSuccess;
    }

    public String getGetinlineTransId() {
        return getinlineTransId;
    }

    public String getGetinlineWaitTime() {
        return getinlineWaitTime;
    }

    public String getLeadId() {
        return leadId;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setGetinlineFailReason(String getinlineFailReason) {
        this.getinlineFailReason = getinlineFailReason;
    }

    public void setGetinlineSuccess(Boolean getinlineSuccess) {
        this.getinlineSuccess = getinlineSuccess;
    }

    public void setGetinlineTransId(String getinlineTransId) {
        this.getinlineTransId = getinlineTransId;
    }

    public void setGetinlineWaitTime(String getinlineWaitTime) {
        this.getinlineWaitTime = getinlineWaitTime;
    }

    public void setLeadId(String leadId) {
        this.leadId = leadId;
    }

    /**
     * Lead a chain with the subclass methods, e.g. new
     * StoreGetInLineOutcome().withDuration(300L).withGetinlineSuccess(false).withReasonForVisit("x");
     * placing withReasonForVisit first would return StoreGetInLineEvent and withDuration would not
     * compile.
     */
    public StoreGetInLineOutcome withDuration(Long duration) {
        this.duration = duration;
        return this;
    }

    public StoreGetInLineOutcome withGetinlineFailReason(String getinlineFailReason) {
        this.getinlineFailReason = getinlineFailReason;
        return this;
    }

    public StoreGetInLineOutcome withGetinlineSuccess(Boolean getinlineSuccess) {
        this.getinlineSuccess = getinlineSuccess;
        return this;
    }

    public StoreGetInLineOutcome withGetinlineTransId(String getinlineTransId) {
        this.getinlineTransId = getinlineTransId;
        return this;
    }

    public StoreGetInLineOutcome withGetinlineWaitTime(String getinlineWaitTime) {
        this.getinlineWaitTime = getinlineWaitTime;
        return this;
    }

    public StoreGetInLineOutcome withLeadId(String leadId) {
        this.leadId = leadId;
        return this;
    }

}
