/*
 * Extends StoreSearchEvent with the outcome of a store search: duration, success flag, failure
 * reason and the number of stores found, all flattened by Gson into one JSON object with the
 * inherited keys. Its with* methods return StoreSearchOutcome, so they must precede inherited
 * with* calls in a chain.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StoreSearchOutcome
    extends StoreSearchEvent
{

    @Expose
    private Long duration;
    @SerializedName("search_fail_reason")
    @Expose
    private String searchFailReason;
    @SerializedName("search_success")
    @Expose
    private Boolean searchSuccess;
    /**
     * Boxed Long: null leaves stores_found out, while 0L writes an explicit zero; nothing ties the
     * count to searchSuccess or searchFailReason.
     */
    @SerializedName("stores_found")
    @Expose
    private Long storesFound;

    public Long getDuration() {
        return duration;
    }

    public String getSearchFailReason() {
        return searchFailReason;
    }

    public Boolean getSearchSuccess() {
        return searchSuccess;
    }

    public Long getStoresFound() {
        return storesFound;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public void setSearchFailReason(String searchFailReason) {
        this.searchFailReason = searchFailReason;
    }

    public void setSearchSuccess(Boolean searchSuccess) {
        this.searchSuccess = searchSuccess;
    }

    public void setStoresFound(Long storesFound) {
        this.storesFound = storesFound;
    }

    /**
     * Example chain: new
     * StoreSearchOutcome().withStoresFound(3L).withSearchSuccess(true).withSearchLat(1.0); the
     * final inherited call is the only one that returns StoreSearchEvent.
     */
    public StoreSearchOutcome withDuration(Long duration) {
        this.duration = duration;
        return this;
    }

    public StoreSearchOutcome withSearchFailReason(String searchFailReason) {
        this.searchFailReason = searchFailReason;
        return this;
    }

    public StoreSearchOutcome withSearchSuccess(Boolean searchSuccess) {
        this.searchSuccess = searchSuccess;
        return this;
    }

    public StoreSearchOutcome withStoresFound(Long storesFound) {
        this.storesFound = storesFound;
        return this;
    }

}
