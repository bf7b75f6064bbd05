/*
 * Adds a card identity under the card_identity key to a page-aware analytics event; the getter,
 * setter and fluent with* method all share that one field.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.CardIdentity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CardView extends AnalyticsEventWithPage
{

    @SerializedName("card_identity")
    @Expose
    private CardIdentity cardIdentity;

    public CardIdentity getCardIdentity()
    {
        return cardIdentity;
    }

    public void setCardIdentity(CardIdentity cardIdentity)
    {
        this.cardIdentity = cardIdentity;
    }

    /**
     * Assigns and returns this, so the card identity can be set inline while building the event.
     */
    public CardView withCardIdentity(CardIdentity cardIdentity)
    {
        this.cardIdentity = cardIdentity;
        return this;
    }

}
