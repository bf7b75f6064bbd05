/*
 * Gathers the app id, the version and four timestamps. Install and last-update times come from the
 * PackageManager entry for this app's package, and first and last launch times come from
 * AnalyticsPrefs; AnalyticsCalendar turns each into a Date. build() first writes all six values
 * into the SoftwareInformation singleton and then returns the JSON of a new SoftwareEvent. When
 * the context is null, 0L is passed to AnalyticsCalendar in place of each source.
 */
package com.valsaro.pr.analyticssdk.sdk.event.lifecycleevents.softwareinfoevent;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsaro.pr.analyticssdk.utils.AnalyticsCalendar;
import com.valsaro.pr.analyticssdk.utils.AnalyticsPrefs;

import java.util.Date;

public class SoftwareEvent {

	//Variables
	public String appID;
	/**
	 * These fields are public and Gson writes them under these names, so renaming one changes the
	 * JSON keys.
	 */
	public String appClientVersion;
	public Date installTimestamp;
	public Date upgradeTimestamp;
	public Date firstLaunchTimestamp;
	public Date lastLaunchTimestamp;

	private JsonObject toJson() {
		return (JsonObject) JsonParser.parseString(new GsonBuilder().create().toJson(this));
	}

	//region Builder
	private SoftwareEvent(Builder builder) {
		this.appID = builder.appID;
		this.appClientVersion = builder.appClientVersion;
		this.installTimestamp = builder.installTime;
		this.upgradeTimestamp = builder.upgradeTime;
		this.firstLaunchTimestamp = builder.firstLaunchTime;
		this.lastLaunchTimestamp = builder.lastLaunchTime;
	}

	public static class Builder {
		private String appID;
		private String appClientVersion;
		private Date installTime;
		private Date upgradeTime;
		private Date firstLaunchTime;
		private Date lastLaunchTime;

		public Builder(String appID, String appClientVersion, Context context) {
			this.appID = appID;
			this.appClientVersion = appClientVersion;
			// If a package lookup throws NameNotFoundException, the stack trace is printed and the
			// time not yet assigned stays null. If the first lookup fails, both times stay null.
			// Gson then leaves the null keys out.
			try {
				installTime = AnalyticsCalendar.date(context != null ?
						context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime : new Long(0L));
				upgradeTime = AnalyticsCalendar.date(context != null ?
						context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime : new Long(0L));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// Here the context is only checked for null, because the launch times are read from
			// AnalyticsPrefs without it.
			firstLaunchTime = AnalyticsCalendar.date(context != null ?
					AnalyticsPrefs.getFirstLaunchTime() : 0L );
			lastLaunchTime = AnalyticsCalendar.date(context != null ?
					AnalyticsPrefs.getLastLaunchTime() : 0L );
		}


		public JsonObject build() {
			// The singleton stores appID as its component id and appClientVersion as its component
			// version. These values stay in the singleton after the returned JSON is discarded.
			SoftwareInformation.getInstance().setComponentId(appID);
			SoftwareInformation.getInstance().setComponentVersion(appClientVersion);
			SoftwareInformation.getInstance().setFirstLaunchTimestamp(firstLaunchTime);
			SoftwareInformation.getInstance().setInstallTimestamp(installTime);
			SoftwareInformation.getInstance().setUpgradeTimestamp(upgradeTime);
			SoftwareInformation.getInstance().setLastLaunchTimestamp(lastLaunchTime);
			return new SoftwareEvent(this).toJson();
		}
	}


	//endregion
}
