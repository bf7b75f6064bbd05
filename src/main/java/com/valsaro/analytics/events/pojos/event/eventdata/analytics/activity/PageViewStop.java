package com.valsaro.analytics.events.pojos.event.eventdata.analytics.activity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;

/**
 * A page was left; the duration is the time it was visible, in milliseconds.
 */
public class PageViewStop extends AnalyticsEventWithPage {

	@SerializedName("duration")
	@Expose
	private Long duration;

	public Long getDuration() {
		return duration;
	}

	public void setDuration(Long duration) {
		this.duration = duration;
	}

	public PageViewStop withDuration(Long duration) {
		this.duration = duration;
		return this;
	}
}
