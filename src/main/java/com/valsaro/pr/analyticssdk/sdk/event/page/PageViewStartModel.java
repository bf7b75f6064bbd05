/*
 * Builds a page-view-start event, and its Builder constructor starts a view in PageUUID. It
 * creates a new view UUID, maps it to pageId and stamps the start time. If the page has no page
 * UUID yet, it stores a new random transaction id. It then moves pageId to the end of the page-id
 * list and records the page type. Unlike the other page builders, it leaves PageUUID's current
 * page id unchanged. build() passes the model to EventRestructuring, and returnJsonObject()
 * returns its JSON.
 */
package com.valsaro.pr.analyticssdk.sdk.event.page;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.activity.PageViewStart;
import com.valsaro.pr.analyticssdk.sdk.event.schemabuilders.EventRestructuring;

import java.util.UUID;

public class PageViewStartModel extends PageViewStart {

	//region Variables
	private String pageType;
	private UUID pageUUID;
	private String componentIdInfo;
	private String pageId;
	private String webPageURL;

	public JsonObject toJson() {
		return (JsonObject)JsonParser.parseString(new GsonBuilder().create().toJson(this));
	}

	//region Builder
	public PageViewStartModel(Builder builder) {
		this.pageType = builder.pageType;
		this.pageUUID = builder.pageUUID;
		this.pageId = builder.pageId;
		this.webPageURL = builder.webURL;
		this.componentIdInfo = builder.componentIdInfo;
	}

	public String getComponentIdInfo() {
		return componentIdInfo;
	}

	public String getPageId() {
		return pageId;
	}

	public String getPageType() {
		return pageType;
	}

	public String getWebPageURL() {
		return webPageURL;
	}

	public void setPageType(String pageType) {
		this.pageType = pageType;
	}

	public static class Builder {

		private final String pageType;
		/**
		 * This holds the view UUID created in the constructor, not the page's transaction UUID.
		 */
		private final UUID pageUUID;
		private String pageId;
		private String componentIdInfo;
		private String webURL;

		public Builder(String pageType, String pageId) {
			this.pageType = pageType;
			this.pageId = pageId;
			// The random id is stored only when the page has no page UUID yet and is otherwise
			// discarded. A page therefore keeps its first id across repeated starts until
			// clearPageUUID runs.
			UUID transactionId = UUID.randomUUID();
			PageUUID.getInstance().newViewUUID();
			this.pageUUID = PageUUID.getInstance().getViewUUID();
			PageUUID.getInstance().setViewUUID(pageUUID, pageId);
			PageUUID.getInstance().setTimeTracker(this.pageUUID);
			PageUUID.getInstance().setPageUUID(pageId, transactionId);
			PageUUID.getInstance().setPageIdFromExist(pageId);
			PageUUID.getInstance().setPageType(pageId, pageType);
		}

		public void build() {
			EventRestructuring.getInstance().pageViewStart(new PageViewStartModel(this));
		}

		public Builder componentId(String componentId) {
			this.componentIdInfo = componentId;
			return this;
		}

		public JsonObject returnJsonObject() {
			return new PageViewStartModel(this).toJson();
		}

		public Builder webUrl(String webURL) {
			// For page type "Webview", the URL is also added to the page-id list, or moved to its
			// end if already present.
			if(this.pageType.equals("Webview"))
				PageUUID.getInstance().setPageIdFromExist(webURL);

			this.webURL = webURL;
			return this;
		}
	}



	//endregion
}
