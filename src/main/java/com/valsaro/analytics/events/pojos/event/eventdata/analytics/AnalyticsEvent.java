/*
 * Adds campaign, component, treatment, experience id and SDK details to a session-aware event so
 * they can be sent as JSON through Gson. Each field has a plain setter and a with-method that sets
 * the same field and returns this, so an event can be built in one chained expression. Both forms
 * change this object in place.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics;

import com.valsaro.myaccount.events.pojos.collector.event.SoftwareInfo;
import com.valsaro.shared.events.pojos.event.eventdata.sessionaware.EventDataWithSession;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnalyticsEvent extends EventDataWithSession {

	/**
	 * SerializedName fixes the JSON key, here analytics_sdk instead of analyticsSdk. Expose marks
	 * the field for inclusion when Gson is built to skip fields without that annotation.
	 */
	@SerializedName("analytics_sdk")
	@Expose
	private SoftwareInfo analyticsSdk;
	@SerializedName("campaign_id")
	@Expose
	private String campaignId;
	@SerializedName("component_id")
	@Expose
	private String componentId;
	@SerializedName("experience_cloud_id")
	@Expose
	private String experienceCloudId;
	@SerializedName("treatment_id")
	@Expose
	private String treatmentId;

	public SoftwareInfo getAnalyticsSdk() {
		return analyticsSdk;
	}

	public String getCampaignId() {
		return campaignId;
	}

	public String getComponentId() {
		return componentId;
	}

	public String getExperienceCloudId() {
		return experienceCloudId;
	}

	public String getTreatmentId() {
		return treatmentId;
	}

	public void setAnalyticsSdk(SoftwareInfo analyticsSdk) {
		this.analyticsSdk = analyticsSdk;
	}

	public void setCampaignId(String campaignId) {
		this.campaignId = campaignId;
	}

	public void setComponentId(String componentId) {
		this.componentId = componentId;
	}

	public void setExperienceCloudId(String experienceCloudId) {
		this.experienceCloudId = experienceCloudId;
	}

	public void setTreatmentId(String treatmentId) {
		this.treatmentId = treatmentId;
	}

	/**
	 * 
	 * @param analyticsSdk
	 * sdk details
	 * @return this instance
	 */
	public AnalyticsEvent withAnalyticsSdk(SoftwareInfo analyticsSdk) {
		// No copy is made: the SoftwareInfo passed in is shared with the caller, so later changes
		// to it appear in the serialized event.
		this.analyticsSdk = analyticsSdk;
		return this;
	}

	/**
	 * 
	 * @param campaignId
	 * campaign id
	 * @return this instance
	 */
	public AnalyticsEvent withCampaignId(String campaignId) {
		// Example: new AnalyticsEvent().withCampaignId("c1").withTreatmentId("t1") yields an event
		// whose JSON has campaign_id c1 and treatment_id t1. With Gson's default settings, fields
		// left null are omitted.
		this.campaignId = campaignId;
		return this;
	}

	/**
	 * 
	 * @param componentId
	 * component id
	 * @return this instance
	 */
	public AnalyticsEvent withComponentId(String componentId) {
		this.componentId = componentId;
		return this;
	}

	/**
	 * 
	 * @param experienceCloudId
	 * experience cloud id
	 * @return this instance
	 */
	public AnalyticsEvent withExperienceCloudId(String experienceCloudId) {
		this.experienceCloudId = experienceCloudId;
		return this;
	}

	/**
	 * 
	 * @param treatmentId
	 * treatment id
	 * @return this instance
	 */
	public AnalyticsEvent withTreatmentId(String treatmentId) {
		this.treatmentId = treatmentId;
		return this;
	}

}
