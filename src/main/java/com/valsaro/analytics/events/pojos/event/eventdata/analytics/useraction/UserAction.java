/*
 * Records a user action on a page: the card acted on and where the action leads, either a page
 * inside the app or an external URL. Gson writes these keys next to the AnalyticsEventWithPage
 * fields, and setters and chaining with* methods store values without checks.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.CardIdentity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * UserAction Analytics Event
 * <br><br>
 * <b>It contains the following information:</b>
 * <br><b>card_identity</b> Identity of a card
 * <br><b>page_destination</b> Page within the app that the action leads to
 * <br><b>url_destination</b> External destination that the action leads to
 */
public class UserAction
    extends AnalyticsEventWithPage
{

    /**
     * Serialized as a nested object under card_identity using CardIdentity's own annotations; the
     * setter keeps the reference it is given.
     */
    @SerializedName("card_identity")
    @Expose
    private CardIdentity cardIdentity;
    /**
     * pageDestination and urlDestination are independent: both, one or neither may be set, and
     * each non-null one is written under its own key.
     */
    @SerializedName("page_destination")
    @Expose
    private String pageDestination;
    @SerializedName("url_destination")
    @Expose
    private String urlDestination;

    public CardIdentity getCardIdentity() {
        return cardIdentity;
    }

    public String getPageDestination() {
        return pageDestination;
    }

    public String getUrlDestination() {
        return urlDestination;
    }

    public void setCardIdentity(CardIdentity cardIdentity) {
        this.cardIdentity = cardIdentity;
    }

    public void setPageDestination(String pageDestination) {
        this.pageDestination = pageDestination;
    }

    public void setUrlDestination(String urlDestination) {
        this.urlDestination = urlDestination;
    }

    /**
     * Each with* method assigns like its setter and returns this, so an action can be built in one
     * expression, e.g. new UserAction().withPageDestination("p").withCardIdentity(card).
     */
    public UserAction withCardIdentity(CardIdentity cardIdentity) {
        this.cardIdentity = cardIdentity;
        return this;
    }

    public UserAction withPageDestination(String pageDestination) {
        this.pageDestination = pageDestination;
        return this;
    }

    public UserAction withUrlDestination(String urlDestination) {
        this.urlDestination = urlDestination;
        return this;
    }

}
