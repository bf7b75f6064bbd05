package com.valsaro.analytics.events.pojos.event.eventdata.analytics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A page identity plus the id of the view in which the page was shown.
 */
public class PageViewReference extends PageIdentity {

	@SerializedName("view_uuid")
	@Expose
	private String viewUuid;

	public String getViewUuid() {
		return viewUuid;
	}

	public void setViewUuid(String viewUuid) {
		this.viewUuid = viewUuid;
	}

	public PageViewReference withViewUuid(String viewUuid) {
		this.viewUuid = viewUuid;
		return this;
	}
}
