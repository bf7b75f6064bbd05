/*
 * Holds the payload of a bubble refresh, with the same five fields and JSON keys as the
 * bubble-click payload: bubble and card identities, page and URL destinations, and a parameter
 * list. Each field has a plain getter, a setter and a with* method returning this, all touching
 * the same field, so the order of calls only matters when one field is written twice, where the
 * last write wins. No field is required or validated here; unset ones stay null.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEvent;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.BubbleIdentity;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.CardIdentity;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.EventParameter;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BubbleRefresh extends AnalyticsEvent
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
     * Null until set; under default Gson settings a null list produces no bubble_data key, which
     * readers must tell apart from an empty array.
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
     * Stores the given reference as is; a list modified or cleared afterwards by the caller
     * changes this event's contents too.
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
     * Fluent form of setBubbleData; returning this lets a refresh be built in one expression such
     * as new BubbleRefresh().withBubbleData(list).withCardIdentity(c).
     */
    public BubbleRefresh withBubbleData(List<EventParameter> bubbleData)
    {
        this.bubbleData = bubbleData;
        return this;
    }

    public BubbleRefresh withBubbleIdentity(BubbleIdentity bubbleIdentity)
    {
        this.bubbleIdentity = bubbleIdentity;
        return this;
    }

    public BubbleRefresh withCardIdentity(CardIdentity cardIdentity)
    {
        this.cardIdentity = cardIdentity;
        return this;
    }

    public BubbleRefresh withPageDestination(String pageDestination)
    {
        this.pageDestination = pageDestination;
        return this;
    }

    public BubbleRefresh withUrlDestination(String urlDestination)
    {
        this.urlDestination = urlDestination;
        return this;
    }

}
