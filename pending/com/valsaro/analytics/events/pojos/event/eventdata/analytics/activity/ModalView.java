package com.valsaro.analytics.events.pojos.event.eventdata.analytics.activity;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;

import yd.a_2;
import yd.c_2;

/**
 * Analytics event for a shown modal. It carries only a title and a message on top of the page data
 * it inherits.
 */
public class ModalView extends AnalyticsEventWithPage {

    @c_2("modal_message")
    @a_2
    private String modalMessage;
    @c_2("modal_title")
    @a_2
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
     * Returns this, not a copy, so a chain of with* calls mutates the same instance.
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
