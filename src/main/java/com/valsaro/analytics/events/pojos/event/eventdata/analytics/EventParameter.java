package com.valsaro.analytics.events.pojos.event.eventdata.analytics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One name/value pair of a generic event payload.
 */
public class EventParameter {

	@SerializedName("name")
	@Expose
	private String name;
	@SerializedName("value")
	@Expose
	private String value;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public EventParameter withName(String name) {
		this.name = name;
		return this;
	}

	public EventParameter withValue(String value) {
		this.value = value;
		return this;
	}
}
