/*
 * Extends the analytics event with a reference to the page view it came from, written to JSON as
 * source_page_view_reference.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnalyticsEventWithPage extends AnalyticsEvent {

	@SerializedName("source_page_view_reference")
	@Expose
	private PageViewReference sourcePageViewReference;

	public PageViewReference getSourcePageViewReference() {
		return sourcePageViewReference;
	}

	public void setSourcePageViewReference(
			PageViewReference sourcePageViewReference) {
		this.sourcePageViewReference = sourcePageViewReference;
	}

	/**
	 * 
	 * @param sourcePageViewReference
	 * source page view reference
	 * @return this instance
	 */
	public AnalyticsEventWithPage withSourcePageViewReference(
			PageViewReference sourcePageViewReference) {
		// Returns the narrower AnalyticsEventWithPage type, but the inherited with-methods return
		// AnalyticsEvent, so call this one first in a chain or cast the result.
		this.sourcePageViewReference = sourcePageViewReference;
		return this;
	}

}
