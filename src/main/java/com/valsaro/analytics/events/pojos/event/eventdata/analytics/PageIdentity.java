/*
 * Identifies a page for Gson output by id, name, type, a page uuid, a fetch uuid and an optional
 * webview URL. All six values are strings with snake_case JSON keys. Each can be set by a setter
 * or by a with-method that returns this for chaining.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PageIdentity {

	/**
	 * fetch_uuid and page_uuid are separate keys; nothing here derives one from the other.
	 */
	@SerializedName("fetch_uuid")
	@Expose
	private String fetchUuid;
	@SerializedName("page_id")
	@Expose
	private String pageId;
	@SerializedName("page_name")
	@Expose
	private String pageName;
	@SerializedName("page_type")
	@Expose
	private String pageType;
	@SerializedName("page_uuid")
	@Expose
	private String pageUuid;
	/**
	 * This is a plain String, so no URL format check is made when it is set or serialized.
	 */
	@SerializedName("webview_url")
	@Expose
	private String webviewUrl;

	public String getFetchUuid() {
		return fetchUuid;
	}

	public String getPageId() {
		return pageId;
	}

	public String getPageName() {
		return pageName;
	}

	public String getPageType() {
		return pageType;
	}

	public String getPageUuid() {
		return pageUuid;
	}

	public String getWebviewUrl() {
		return webviewUrl;
	}

	public void setFetchUuid(String fetchUuid) {
		this.fetchUuid = fetchUuid;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public void setPageType(String pageType) {
		this.pageType = pageType;
	}

	public void setPageUuid(String pageUuid) {
		this.pageUuid = pageUuid;
	}

	public void setWebviewUrl(String webviewUrl) {
		this.webviewUrl = webviewUrl;
	}

	/**
	 * 
	 * @param fetchUuid
	 * fetch uuid
	 * @return this instance
	 */
	public PageIdentity withFetchUuid(String fetchUuid) {
		// Example: new PageIdentity().withPageId("home").withPageType("native") produces JSON with
		// page_id and page_type only, because Gson skips null fields by default.
		this.fetchUuid = fetchUuid;
		return this;
	}

	/**
	 * 
	 * @param pageId
	 * page id
	 * @return this instance
	 */
	public PageIdentity withPageId(String pageId) {
		this.pageId = pageId;
		return this;
	}

	/**
	 * 
	 * @param pageName
	 * page name
	 * @return this instance
	 */
	public PageIdentity withPageName(String pageName) {
		this.pageName = pageName;
		return this;
	}

	/**
	 * 
	 * @param pageType
	 * page type
	 * @return this instance
	 */
	public PageIdentity withPageType(String pageType) {
		this.pageType = pageType;
		return this;
	}

	/**
	 * 
	 * @param pageUuid
	 * page uuid
	 * @return this instance
	 */
	public PageIdentity withPageUuid(String pageUuid) {
		this.pageUuid = pageUuid;
		return this;
	}

	/**
	 * 
	 * @param webviewUrl
	 * webview url
	 * @return this instance
	 */
	public PageIdentity withWebviewUrl(String webviewUrl) {
		// Passing null here removes webview_url from the default Gson output.
		this.webviewUrl = webviewUrl;
		return this;
	}

}
