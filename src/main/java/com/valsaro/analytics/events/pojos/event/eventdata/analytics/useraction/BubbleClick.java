/*
 * Holds the payload of a bubble click: bubble and card identities, a page and a URL destination,
 * and a list of extra parameters, each bound by @SerializedName to a snake_case JSON key. Getters,
 * setters and fluent with* methods all read or write the same instance fields, so setters and
 * with* calls can be mixed in any order on one object. This class does not check that the fields
 * agree with each other, such as whether both destinations are set at once.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEvent;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.BubbleIdentity;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.CardIdentity;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.EventParameter;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BubbleClick extends AnalyticsEvent
{

    @SerializedName("bubble_identity")
    @Expose
    private BubbleIdentity bubbleIdentity;
    @SerializedName("card_identity")
    @Expose
    private CardIdentity cardIdentity;
    @SerializedName("page_destination")
    @Expose
    private String pageDestination;
    @SerializedName("url_destination")
    @Expose
    private String urlDestination;
    /**
     * Starts null rather than empty; with default Gson settings null fields are skipped, so an
     * unset list writes no bubble_data key at all, while an empty list writes [].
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

    public String getPageDestination()
    {
        return pageDestination;
    }

    public String getUrlDestination()
    {
        return urlDestination;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up in this event when
     * it is serialized.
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

    public void setPageDestination(String pageDestination)
    {
        this.pageDestination = pageDestination;
    }

    public void setUrlDestination(String urlDestination)
    {
        this.urlDestination = urlDestination;
    }

    /**
     * Returns this after assigning, so new
     * BubbleClick().withBubbleIdentity(b).withUrlDestination(u) fills a single object rather than
     * copies.
     */
    public BubbleClick withBubbleData(List<EventParameter> bubbleData)
    {
        this.bubbleData = bubbleData;
        return this;
    }

    public BubbleClick withBubbleIdentity(BubbleIdentity bubbleIdentity)
    {
        this.bubbleIdentity = bubbleIdentity;
        return this;
    }

    public BubbleClick withCardIdentity(CardIdentity cardIdentity)
    {
        this.cardIdentity = cardIdentity;
        return this;
    }

    public BubbleClick withPageDestination(String pageDestination)
    {
        this.pageDestination = pageDestination;
        return this;
    }

    public BubbleClick withUrlDestination(String urlDestination)
    {
        this.urlDestination = urlDestination;
        return this;
    }

}
