/*
 * Builds a page-view-stop event whose duration is the time since the page's view started. The
 * Builder constructor finds the view UUID stored for pageId in the PageUUID singleton and takes
 * that view's start time. Taking the start time also removes it, so only the first stop for a
 * started view gets a real duration. A later stop, or a page that never started, gets 0. build()
 * passes the model to EventRestructuring, and returnJsonObject() returns its JSON instead.
 */
package com.valsaro.pr.analyticssdk.sdk.event.lifecycleevents;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.activity.PageViewStop;
import com.valsaro.pr.analyticssdk.sdk.event.page.PageUUID;
import com.valsaro.pr.analyticssdk.sdk.event.schemabuilders.EventRestructuring;

public class PageViewStopModel extends PageViewStop {

    private String pageType;
    /**
     * The value is in milliseconds. getDuration and setDuration override the parent's accessors
     * and read and write this field.
     */
    private Long durationInMills;
    private String componentIdInfo;
    private String pageId;
    private String webPageURL;

    public JsonObject toJson() {
        return (JsonObject) JsonParser.parseString(new GsonBuilder().create().toJson(this));
    }

    public PageViewStopModel(Builder builder) {
        this.pageType = builder.pageType;
        this.pageId = builder.pageId;
        this.webPageURL = builder.webPageUrl;
        this.durationInMills = builder.durationInMills;
        this.componentIdInfo = builder.componentIdInfo;
    }

    public String getComponentIdInfo() {
        return componentIdInfo;
    }

    @Override
    public Long getDuration() {
        return durationInMills;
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

    @Override
    public void setDuration(Long duration) {
        this.durationInMills = duration;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public static class Builder {
        private String pageType;
        private String pageId;
        private String webPageUrl;
        private Long durationInMills;
        private String componentIdInfo;

        public Builder(String pageType, String pageId) {
            this.pageType = pageType;
            this.pageId = pageId;
            try {
                // Example: a start stored at 1000 ms with the clock now at 4500 ms gives 3500.
                // getTime removes the stored start, so a second Builder for the same view finds
                // nothing.
                this.durationInMills =
                        (System.currentTimeMillis() - PageUUID.getInstance().getTime(PageUUID.getInstance().getViewUUID(pageId)));
            } catch (NullPointerException nullPointer) {
                // If pageId has no view UUID, or its start time was already taken, getTime returns
                // null. Unboxing that null in the subtraction throws NullPointerException, which
                // is caught here and recorded as 0.
                this.durationInMills = 0L;
            }
        }

        public void build() {
            EventRestructuring.getInstance().pageViewStop(new PageViewStopModel(this));
        }

        public Builder componentId(String componentId) {
            this.componentIdInfo = componentId;
            return this;
        }

        public JsonObject returnJsonObject() {
            return new PageViewStopModel(this).toJson();
        }

        public Builder webPageUrl(String webPageUrl) {
            this.webPageUrl = webPageUrl;
            return this;
        }
    }

}
