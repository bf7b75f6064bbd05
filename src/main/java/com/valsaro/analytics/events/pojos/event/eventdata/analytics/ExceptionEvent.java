package com.valsaro.analytics.events.pojos.event.eventdata.analytics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Analytics event for an exception raised in the app: its name and reason.
 */
public class ExceptionEvent extends AnalyticsEventWithPage {

    @SerializedName("exception_name")
    @Expose
    private String exceptionName;
    @SerializedName("exception_reason")
    @Expose
    private String exceptionReason;

    public String getExceptionName() {
        return exceptionName;
    }

    public String getExceptionReason() {
        return exceptionReason;
    }

    public void setExceptionName(String exceptionName) {
        this.exceptionName = exceptionName;
    }

    public void setExceptionReason(String exceptionReason) {
        this.exceptionReason = exceptionReason;
    }

    public ExceptionEvent withExceptionName(String exceptionName) {
        this.exceptionName = exceptionName;
        return this;
    }

    public ExceptionEvent withExceptionReason(String exceptionReason) {
        this.exceptionReason = exceptionReason;
        return this;
    }
}
