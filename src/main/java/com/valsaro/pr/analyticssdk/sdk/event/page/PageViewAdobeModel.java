/*
 * Builds a page-view event and, when its Builder is constructed, starts a view in the PageUUID
 * singleton. A new view UUID is created, set as the page's view and current page, and stamped with
 * the current time, so a later PageViewStopModel for the same pageId can compute a duration. The
 * three-argument constructor also gives the page a new random fetch UUID and replaces its page
 * UUID with the given transactionId. build() passes the model to EventRestructuring, and
 * returnJsonObject() returns its JSON instead.
 */
package com.valsaro.pr.analyticssdk.sdk.event.page;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsaro.pr.analyticssdk.sdk.event.schemabuilders.EventRestructuring;

import java.util.UUID;

public class PageViewAdobeModel {
    private String pageType;
    private UUID pageUUID;
    private String pageId;
    private String webPageURL;
    private String componentIdInfo;

    public JsonObject toJson() {
        return (JsonObject) JsonParser.parseString(new GsonBuilder().create().toJson(this));
    }

    public PageViewAdobeModel(Builder builder) {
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

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }


    public static class Builder {

        private final String pageType;
        private final UUID pageUUID;
        private String pageId;
        private String webURL;
        private String componentIdInfo;

        public Builder(String pageType, String pageId) {
            this.pageType = pageType;
            this.pageId = pageId;
            // newViewUUID must come before getViewUUID so that this builder keeps the UUID just
            // created. setViewUUID and setTimeTracker then tie the start time to this page.
            PageUUID.getInstance().newViewUUID();
            this.pageUUID = PageUUID.getInstance().getViewUUID();
            PageUUID.getInstance().setPageId(pageId);
            PageUUID.getInstance().setViewUUID(pageUUID, pageId);
            PageUUID.getInstance().setTimeTracker(this.pageUUID);
        }

        public Builder(String pageType, String pageId, UUID transactionId) {
            this.pageType = pageType;
            this.pageId = pageId;
            PageUUID.getInstance().newViewUUID();
            PageUUID.getInstance().clearFetchUUID(pageId);
            // The clear is needed because setPageUUID ignores a page that already has a value.
            // Without it, a page UUID left by an earlier start would stay, and the transactionId
            // passed here would be dropped.
            PageUUID.getInstance().clearPageUUID(pageId);
            this.pageUUID = PageUUID.getInstance().getViewUUID();
            // The fetch UUID is a separate random value, unrelated to the view UUID.
            PageUUID.getInstance().setFetchUUID(pageId, UUID.randomUUID());
            PageUUID.getInstance().setPageId(pageId);
            PageUUID.getInstance().setViewUUID(pageUUID, pageId);
            PageUUID.getInstance().setTimeTracker(this.pageUUID);
            PageUUID.getInstance().setPageUUID(pageId, transactionId);
        }

        public void build() {
            EventRestructuring.getInstance().pageViewAdobe(new PageViewAdobeModel(this));
        }

        public Builder componentId(String componentId) {
            this.componentIdInfo = componentId;
            return this;
        }

        public JsonObject returnJsonObject() {
            return new PageViewAdobeModel(this).toJson();
        }

        public Builder webUrl(String webURL) {
            // For page type "Webview", the URL is added to the PageUUID page-id list, or moved to
            // its end if already present.
            if(this.pageType.equals("Webview"))
                PageUUID.getInstance().setPageIdFromExist(webURL);

            this.webURL = webURL;
            return this;
        }
    }
}
