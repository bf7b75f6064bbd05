/*
 * Extends LifecycleEvent with two nested identity objects, card_identity and page_identity, which
 * Gson maps to child JSON objects. The class only stores them and adds no checks.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.CardIdentity;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.PageIdentity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CardLoadStart extends LifecycleEvent
{

    @SerializedName("card_identity")
    @Expose
    private CardIdentity cardIdentity;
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
     * @param pageIdentity
     *     The page_identity
     */
    public void setPageIdentity(PageIdentity pageIdentity) {
        this.pageIdentity = pageIdentity;
    }

    /**
     * Returns this as CardLoadStart. Put these calls before the inherited withAnalyticsSdk or
     * withComponentId, whose LifecycleEvent return type hides the methods declared here.
     */
    public CardLoadStart withCardIdentity(CardIdentity cardIdentity) {
        this.cardIdentity = cardIdentity;
        return this;
    }

    public CardLoadStart withPageIdentity(PageIdentity pageIdentity) {
        this.pageIdentity = pageIdentity;
        return this;
    }

}
