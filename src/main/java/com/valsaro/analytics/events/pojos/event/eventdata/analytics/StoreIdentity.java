/*
 * Describes a store for Gson output by id, type, a definition string and its coordinates. Fields
 * are set by setters or by chained with-methods that return this.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StoreIdentity {

	@SerializedName("store_definition")
	@Expose
	private String storeDefinition;
	@SerializedName("store_id")
	@Expose
	private String storeId;
	/**
	 * This is Double rather than double, so a missing latitude stays null and is left out of the
	 * JSON instead of being sent as 0.0.
	 */
	@SerializedName("store_lat")
	@Expose
	private Double storeLat;
	/**
	 * The JSON key is store_long while the field is storeLong. The value is whatever the caller
	 * gives, with no check against the range -180 to 180.
	 */
	@SerializedName("store_long")
	@Expose
	private Double storeLong;
	@SerializedName("store_type")
	@Expose
	private String storeType;

	public String getStoreDefinition() {
		return storeDefinition;
	}

	public String getStoreId() {
		return storeId;
	}

	public Double getStoreLat() {
		return storeLat;
	}

	public Double getStoreLong() {
		return storeLong;
	}

	public String getStoreType() {
		return storeType;
	}

	public void setStoreDefinition(String storeDefinition) {
		this.storeDefinition = storeDefinition;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public void setStoreLat(Double storeLat) {
		this.storeLat = storeLat;
	}

	public void setStoreLong(Double storeLong) {
		this.storeLong = storeLong;
	}

	public void setStoreType(String storeType) {
		this.storeType = storeType;
	}

	/**
	 * 
	 * @param storeDefinition
	 * store definition
	 * @return this instance
	 */
	public StoreIdentity withStoreDefinition(String storeDefinition) {
		this.storeDefinition = storeDefinition;
		return this;
	}

	/**
	 * 
	 * @param storeId
	 * store id
	 * @return this instance
	 */
	public StoreIdentity withStoreId(String storeId) {
		this.storeId = storeId;
		return this;
	}

	/**
	 * 
	 * @param storeLat
	 * store latitude
	 * @return this instance
	 */
	public StoreIdentity withStoreLat(Double storeLat) {
		// Latitude and longitude are set independently, so an identity can carry one coordinate
		// without the other.
		this.storeLat = storeLat;
		return this;
	}

	/**
	 * 
	 * @param storeLong
	 * store longitude
	 * @return this instance
	 */
	public StoreIdentity withStoreLong(Double storeLong) {
		this.storeLong = storeLong;
		return this;
	}

	/**
	 * 
	 * @param storeType
	 * store type
	 * @return this instance
	 */
	public StoreIdentity withStoreType(String storeType) {
		this.storeType = storeType;
		return this;
	}

}
