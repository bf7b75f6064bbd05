/*
 * Builds a notification-click event. The Builder's constructor takes the title, and its chained
 * setters collect the body, destination, component id and parameter list. A private constructor
 * copies these into the inherited NotificationClick fields and a local componentId. build() hands
 * the event to the EventRestructuring singleton and returns nothing, while returnJsonObject()
 * returns the event's JSON and does not hand it on. Each of the two calls creates a new event, so
 * one builder can serve both.
 */
package com.valsaro.pr.analyticssdk.sdk.event.clickevents;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.EventParameter;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction.NotificationClick;
import com.valsaro.pr.analyticssdk.sdk.event.schemabuilders.EventRestructuring;

import java.util.List;

public class NotificationClickEvent extends NotificationClick {

	//region Variables
	private String componentId;

	//endregion

	//region Builder
	private NotificationClickEvent(Builder builder) {
		setNotificationTitle(builder.notificationTitle);
		setNotificationBody(builder.notificationBody);
		setNotificationDestination(builder.notificationDestination);
		// The builder's parameter list becomes the notification data, and it stays null if
		// notificationEventParameterList was never called.
		setNotificationData(builder.eventParameterList);
		componentId = builder.componentId;
	}

	public static class Builder {
		private String notificationTitle;
		private String notificationBody;
		private String notificationDestination;
		private String componentId;
		private List<EventParameter> eventParameterList;

		public Builder(String notificationTitle) {
			this.notificationTitle = notificationTitle;
		}

		public void build() {
			EventRestructuring.getInstance().notificationClickEvent(new NotificationClickEvent(this));
		}

		public Builder componentId(String componentId) {
			this.componentId = componentId;
			return this;
		}
		public Builder notificationBody(String notificationBody) {
			this.notificationBody = notificationBody;
			return this;
		}
		public Builder notificationDestination(String notificationDestination) {
			this.notificationDestination = notificationDestination;
			return this;
		}
		public Builder notificationEventParameterList(List<EventParameter> eventParameterList) {
			this.eventParameterList = eventParameterList;
			return this;
		}
		public JsonObject returnJsonObject() {
			return new NotificationClickEvent(this).toJson();
		}
	}

	public JsonObject toJson() {
		// Gson serializes this object, including inherited fields, and the text is parsed back
		// into a JsonObject. Gson's default skips null fields, so builder values that were never
		// set produce no keys.
		return (JsonObject)JsonParser.parseString(new GsonBuilder().create().toJson(this));
	}


	//endregion
}
