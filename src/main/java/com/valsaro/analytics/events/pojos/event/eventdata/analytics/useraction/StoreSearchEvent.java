/*
 * Describes a store search by the coordinates searched and a search UUID, written by Gson as
 * search_lat, search_long and store_search_uuid beside the AnalyticsEvent fields.
 * StoreSearchOutcome extends it with the search result, and setters and chaining with* methods
 * store values without checks.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEvent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * StoreSearchEvent Analytics Event
 * <br><br>
 * <b>It contains the following information:</b>
 * <br><b>search_lat</b>
 * <br><b>search_long</b>
 * <br><b>store_search_uuid</b>
 */
public class StoreSearchEvent
    extends AnalyticsEvent
{

    /**
     * Boxed Double, so null omits the key, and no range is checked. A NaN or infinite value makes
     * Gson's default serializer throw unless special floating-point values were enabled on the
     * Gson instance.
     */
    @SerializedName("search_lat")
    @Expose
    private Double searchLat;
    @SerializedName("search_long")
    @Expose
    private Double searchLong;
    @SerializedName("store_search_uuid")
    @Expose
    private String storeSearchUuid;

    public Double getSearchLat() {
        return searchLat;
    }

    public Double getSearchLong() {
        return searchLong;
    }

    public String getStoreSearchUuid() {
        return storeSearchUuid;
    }

    public void setSearchLat(Double searchLat) {
        this.searchLat = searchLat;
    }

    public void setSearchLong(Double searchLong) {
        this.searchLong = searchLong;
    }

    public void setStoreSearchUuid(String storeSearchUuid) {
        this.storeSearchUuid = storeSearchUuid;
    }

    /**
     * Returns StoreSearchEvent, so on a StoreSearchOutcome instance the subclass's with* methods
     * belong earlier in the chain.
     */
    public StoreSearchEvent withSearchLat(Double searchLat) {
        this.searchLat = searchLat;
        return this;
    }

    public StoreSearchEvent withSearchLong(Double searchLong) {
        this.searchLong = searchLong;
        return this;
    }

    public StoreSearchEvent withStoreSearchUuid(String storeSearchUuid) {
        this.storeSearchUuid = storeSearchUuid;
        return this;
    }

}
