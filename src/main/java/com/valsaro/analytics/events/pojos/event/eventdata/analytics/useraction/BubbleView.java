/*
 * Holds the payload of a bubble view: bubble and card identities plus a list of extra parameters,
 * with no destination fields. Gson maps each field to its snake_case key through @SerializedName
 * and includes it when @Expose filtering is on. Getters, setters and fluent with* methods share
 * the three fields, so any mix of them builds the same object.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEvent;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.BubbleIdentity;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.CardIdentity;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.EventParameter;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BubbleView extends AnalyticsEvent
{

    @SerializedName("bubble_identity")
    @Expose
    private BubbleIdentity bubbleIdentity;
    @SerializedName("card_identity")
    @Expose
    private CardIdentity cardIdentity;
    /**
     * Left null until assigned, so with default Gson settings an unset list is omitted from the
     * JSON rather than written as an empty array.
     */
    @SerializedName("bubble_data")
    @Expose
    private List<EventParameter> bubbleData = null;

    public List<EventParameter> getBubbleData()
    {
        return bubbleData;
    }

    public BubbleIdentity getBubbleIdentity()
    {
        return bubbleIdentity;
    }

    public CardIdentity getCardIdentity()
    {
        return cardIdentity;
    }

    /**
     * Keeps the caller's list object itself; changes made to it later appear in this event.
     */
    public void setBubbleData(List<EventParameter> bubbleData)
    {
        this.bubbleData = bubbleData;
    }

    public void setBubbleIdentity(BubbleIdentity bubbleIdentity)
    {
        this.bubbleIdentity = bubbleIdentity;
    }

    public void setCardIdentity(CardIdentity cardIdentity)
    {
        this.cardIdentity = cardIdentity;
    }

    /**
     * Assigns and returns this, not a new instance, so chained with* calls all fill the same view
     * event.
     */
    public BubbleView withBubbleData(List<EventParameter> bubbleData)
    {
        this.bubbleData = bubbleData;
        return this;
    }

    public BubbleView withBubbleIdentity(BubbleIdentity bubbleIdentity)
    {
        this.bubbleIdentity = bubbleIdentity;
        return this;
    }

    public BubbleView withCardIdentity(CardIdentity cardIdentity)
    {
        this.cardIdentity = cardIdentity;
        return this;
    }

}
