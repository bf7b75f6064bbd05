/*
 * Holds card_identity, page_identity and a download_state flag on top of LifecycleStopEvent, all
 * bound to snake_case JSON keys for Gson. The setters and chainable with* methods write the same
 * fields that Gson fills by reflection.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.CardIdentity;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.PageIdentity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CardLoadStop extends LifecycleStopEvent
{

    @SerializedName("card_identity")
    @Expose
    private CardIdentity cardIdentity;
    /**
     * Boxed Boolean with three states: true, false, or null when download_state is absent from the
     * JSON. Unboxing a null value, for example in an if condition, throws NullPointerException.
     */
    @SerializedName("download_state")
    @Expose
    private Boolean downloadState;
    @SerializedName("page_identity")
    @Expose
    private PageIdentity pageIdentity;

    /**
     * 
     * @return
     *     The cardIdentity
     */
    public CardIdentity getCardIdentity() {
        return cardIdentity;
    }

    /**
     * 
     * @return
     *     The downloadState
     */
    public Boolean getDownloadState() {
        // Returns the boxed value as stored, so null reaches the caller unchanged.
        return downloadState;
    }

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
     * @param cardIdentity
     *     The card_identity
     */
    public void setCardIdentity(CardIdentity cardIdentity) {
        this.cardIdentity = cardIdentity;
    }

    /**
     * 
     * @param downloadState
     *     The download_state
     */
    public void setDownloadState(Boolean downloadState) {
        this.downloadState = downloadState;
    }

    /**
     * 
     * @param pageIdentity
     *     The page_identity
     */
    public void setPageIdentity(PageIdentity pageIdentity) {
        this.pageIdentity = pageIdentity;
    }

    public CardLoadStop withCardIdentity(CardIdentity cardIdentity) {
        this.cardIdentity = cardIdentity;
        return this;
    }

    /**
     * Returns this. Passing null means Gson, under its default settings, leaves the key out of the
     * output, and a reader cannot tell that apart from a field that was never set.
     */
    public CardLoadStop withDownloadState(Boolean downloadState) {
        this.downloadState = downloadState;
        return this;
    }

    public CardLoadStop withPageIdentity(PageIdentity pageIdentity) {
        this.pageIdentity = pageIdentity;
        return this;
    }

}
