/*
 * Adds a modal's message and title to a page-level analytics event, written by Gson under the keys
 * modal_message and modal_title. Both fields start null and are set through setters or chained
 * with methods.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.activity;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ModalView extends AnalyticsEventWithPage {

    @SerializedName("modal_message")
    @Expose
    private String modalMessage;
    @SerializedName("modal_title")
    @Expose
    private String modalTitle;

    public String getModalMessage() {
        return modalMessage;
    }

    public String getModalTitle() {
        return modalTitle;
    }

    public void setModalMessage(String modalMessage) {
        this.modalMessage = modalMessage;
    }

    public void setModalTitle(String modalTitle) {
        this.modalTitle = modalTitle;
    }

    /**
     * Returns this after setting the field, so withModalMessage(m).withModalTitle(t) fills both
     * fields on one object.
     */
    public ModalView withModalMessage(String modalMessage) {
        this.modalMessage = modalMessage;
        return this;
    }

    public ModalView withModalTitle(String modalTitle) {
        this.modalTitle = modalTitle;
        return this;
    }

}
