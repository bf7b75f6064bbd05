/*
 * Adds three payload fields to LifecycleEvent, each mapped to a snake_case key for Gson: a bubble
 * identity, a card identity and a list of EventParameter entries. The analytics_sdk and
 * component_id fields come from LifecycleEvent, and that class's with* methods return
 * LifecycleEvent. So call the BubbleLoadStart with* methods first in a chain; once an inherited
 * one has been called, the methods declared here are not reachable without a cast.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.BubbleIdentity;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.CardIdentity;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.EventParameter;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BubbleLoadStart extends LifecycleEvent
{

    @SerializedName("bubble_identity")
    @Expose
    private BubbleIdentity bubbleIdentity;
    @SerializedName("card_identity")
    @Expose
    private CardIdentity cardIdentity;
    /**
     * Starts as null, not an empty list. A missing bubble_data key leaves it null, so callers must
     * check before iterating.
     */
    @SerializedName("bubble_data")
    @Expose
    private List<EventParameter> bubbleData = null;

    /**
     * 
     * @return
     *     The bubbleData
     */
    public List<EventParameter> getBubbleData() {
        return bubbleData;
    }

    /**
     * 
     * @return
     *     The bubbleIdentity
     */
    public BubbleIdentity getBubbleIdentity() {
        return bubbleIdentity;
    }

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
     * @param bubbleData
     *     The bubble_data
     */
    public void setBubbleData(List<EventParameter> bubbleData) {
        // Keeps the caller's list itself. Adding to that list afterwards changes what this event
        // serializes.
        this.bubbleData = bubbleData;
    }

    /**
     * 
     * @param bubbleIdentity
     *     The bubble_identity
     */
    public void setBubbleIdentity(BubbleIdentity bubbleIdentity) {
        this.bubbleIdentity = bubbleIdentity;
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
     * Returns this typed as BubbleLoadStart, so more of this class's setters can follow in the
     * chain.
     */
    public BubbleLoadStart withBubbleData(List<EventParameter> bubbleData) {
        this.bubbleData = bubbleData;
        return this;
    }

    public BubbleLoadStart withBubbleIdentity(BubbleIdentity bubbleIdentity) {
        this.bubbleIdentity = bubbleIdentity;
        return this;
    }

    public BubbleLoadStart withCardIdentity(CardIdentity cardIdentity) {
        this.cardIdentity = cardIdentity;
        return this;
    }

}
