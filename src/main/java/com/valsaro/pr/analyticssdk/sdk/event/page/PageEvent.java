/*
 * Builds a page event and opens a view in the PageUUID singleton. The Builder constructor creates
 * a fresh view UUID there, sets pageId as the current page and keeps that UUID. build() sends one
 * PageEvent to EventRestructuring and returns the JSON of a second PageEvent built from the same
 * builder, so both carry the same values. Unlike the view-start builders, this one stores no start
 * time or view mapping for the page.
 */
package com.valsaro.pr.analyticssdk.sdk.event.page;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsaro.pr.analyticssdk.sdk.event.schemabuilders.EventRestructuring;

import java.util.UUID;

public class PageEvent {

	//region Variables
	private String pageType;
	private UUID pageUUID;
	private String pageId;
	private String webURL;
	//endregion

	public JsonObject toJson() {
		return (JsonObject) JsonParser.parseString(new GsonBuilder().create().toJson(this));
	}

	//region Builder
	public PageEvent(Builder builder) {
		this.pageType = builder.pageType;
		this.pageUUID = builder.pageUUID;
		this.pageId = builder.pageId;
		this.webURL = builder.webURL;
	}

	public String getPageId() {
		return pageId;
	}

	public String getPageType() {
		return pageType;
	}

	public UUID getPageUUID() {
		return pageUUID;
	}

	public String getWebURL() {
		return webURL;
	}

	public static class Builder {
		private final String pageType;
		private final UUID pageUUID;
		private String pageId;
		private String webURL;

		public Builder(String pageType, String pageId) {
			this.pageType = pageType;
			this.pageId = pageId;
			// newViewUUID must run before getViewUUID. Otherwise the builder would keep the
			// previous view's UUID, or null if none was ever created.
			PageUUID.getInstance().newViewUUID();
			PageUUID.getInstance().setPageId(pageId);
			this.pageUUID = PageUUID.getInstance().getViewUUID();
		}

		public JsonObject build() {
			EventRestructuring.getInstance().pageEvent(new PageEvent(this));

			return new PageEvent(this).toJson();
		}

		public Builder webUrl(String webURL) {
			// For page type "Webview" (case-sensitive match), the URL is added to PageUUID's
			// page-id list, or moved to its end if already there. pageType must be non-null here,
			// because equals is called on it.
			if(this.pageType.equals("Webview"))
				PageUUID.getInstance().setPageIdFromExist(webURL);

			this.webURL = webURL;
			return this;
		}
	}


	//endregion
}
