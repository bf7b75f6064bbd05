/*
 * Holds the same three payload fields as BubbleLoadStart (bubble_identity, card_identity and
 * bubble_data) but extends LifecycleStopEvent instead of LifecycleEvent. Gson fills the fields by
 * reflection. Code building an instance by hand can use the setters or the chainable with*
 * methods, which return this same instance.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.BubbleIdentity;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.CardIdentity;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.EventParameter;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BubbleLoadStop extends LifecycleStopEvent {

    @SerializedName("bubble_identity")
    @Expose
    private BubbleIdentity bubbleIdentity;
    @SerializedName("card_identity")
    @Expose
    private CardIdentity cardIdentity;
    /**
     * An input of "bubble_data": [] gives an empty list, while an absent key leaves null. Callers
     * therefore see two different cases and must handle null before iterating.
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
        // Stores the caller's list by reference, so later changes to that list show up in this
        // object.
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
     * Returns this typed as BubbleLoadStop so the other setters declared here can follow.
     */
    public BubbleLoadStop withBubbleData(List<EventParameter> bubbleData) {
        this.bubbleData = bubbleData;
        return this;
    }

    public BubbleLoadStop withBubbleIdentity(BubbleIdentity bubbleIdentity) {
        this.bubbleIdentity = bubbleIdentity;
        return this;
    }

    public BubbleLoadStop withCardIdentity(CardIdentity cardIdentity) {
        this.cardIdentity = cardIdentity;
        return this;
    }

}
