/*
 * Builds lifecycle analytics events, such as activity, page fetch, card load, service and
 * foreground timings, and turns them into JSON. The nested Builder gathers fields through chained
 * setters, and its start methods record a start time in a PageUUID store keyed by a UUID. The
 * matching stop methods read that time back and set duration to the elapsed milliseconds. A key
 * must be set before the start or stop call that uses it. build() wraps the builder in the outer
 * model and passes it with the event type to EventRestructuring, while returnJsonObject() only
 * returns the JSON.
 */
package com.valsaro.pr.analyticssdk.sdk.event.schemabuilders;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsaro.pr.analyticssdk.sdk.event.CardTreatment;
import com.valsaro.pr.analyticssdk.sdk.event.page.PageUUID;

import java.util.UUID;

public class LifeCycleModelBuilder {
    private String cardId;
    private String cardRenderUuid;
    private String variantId;
    private Long duration;
    private boolean downloadState;
    private String pageId;
    private String pageType;
    private int statusCode;
    private String statusReason;
    private UUID foregroundUUID;
    private boolean isSessionStarted;
    private String activityClassName;
    private UUID serviceUUID;
    private UUID cardUUID;
    private String deepLinkRedirect;
    private String deepLinkDestination;
    private String clientEventUUID;
    private String cardBackground;
    private String webUrl;
    private String componentId;
    private String extCampaignId;

    /**
     * Gson turns each instance field into JSON by reflection, and the text is parsed back so
     * callers get a mutable tree. A default Gson leaves out null fields, so unset strings, UUIDs
     * and duration are omitted. The primitives are always written: downloadState and
     * isSessionStarted as false and statusCode as 0 when never set. The cast holds because an
     * object serializes to a JSON object.
     */
    public JsonObject toJson() {
        return (JsonObject) JsonParser.parseString(new GsonBuilder().create().toJson(this));
    }

    /**
     * Copies only the builder fields this model declares. eventType, viewUUID and the PageUUID
     * store stay in the builder, so they never reach the JSON.
     */
    public LifeCycleModelBuilder(LifeCycleModelBuilder.Builder builder) {
        this.cardId = builder.cardId;
        this.cardRenderUuid = builder.cardRenderUuid;
        this.variantId = builder.variantId;
        this.duration = builder.duration;
        this.downloadState = builder.downloadState;
        this.pageId = builder.pageId;
        this.pageType = builder.pageType;
        this.statusCode = builder.statusCode;
        this.statusReason = builder.statusReason;
        this.foregroundUUID = builder.foregroundUUID;
        this.isSessionStarted = builder.isSessionStarted;
        this.activityClassName = builder.activityClassName;
        this.serviceUUID = builder.serviceUUID;
        this.cardUUID = builder.cardUUID;
        this.deepLinkRedirect = builder.deepLinkRedirect;
        this.deepLinkDestination = builder.deepLinkDestination;
        this.clientEventUUID = builder.clientEventUUID;
        this.cardBackground = builder.cardBackground;
        this.webUrl = builder.webUrl;
        this.activityClassName = builder.activityClassName;
        this.componentId = builder.componentId;
        this.extCampaignId = builder.extCampaignId;
    }

    public String getActivityClassName() {
        return activityClassName;
    }

    public String getCardBackground() {
        return cardBackground;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardRenderUuid() {
        return cardRenderUuid;
    }

    public String getClientEventUUID() {
        return clientEventUUID;
    }

    public String getComponentId() {
        return componentId;
    }

    public String getDeepLinkDestination() {
        return deepLinkDestination;
    }

    public String getDeepLinkRedirect() {
        return deepLinkRedirect;
    }

    public boolean getDownloadState() {
        return downloadState;
    }

    public Long getDuration() {
        return duration;
    }

    public String getExternalCampaignId () { return  extCampaignId;   }

    public String getPageId() {
        return pageId;
    }

    public String getPageType() {
        return pageType;
    }

    public boolean getSessionStarted() { return isSessionStarted; }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusReason() {
        return statusReason;
    }

    public String getVariantId() {
        return variantId;
    }

    public String getWebUrl() {
        return webUrl;
    }

    /**
     * Returns the same field as getDownloadState; both accessor names are kept.
     */
    public boolean isDownloadState() {
        return downloadState;
    }

    public boolean isSessionStarted() {
        return isSessionStarted;
    }

    public static class Builder {
        private String cardRenderUuid;
        private String variantId;
        private Long duration;
        private boolean downloadState;
        private String pageId;
        private String pageType;
        private int statusCode;
        private String statusReason;
        private UUID foregroundUUID;
        private UUID foreGroundUUID;
        private boolean isSessionStarted;
        private String activityClassName;
        private UUID serviceUUID;
        private UUID cardUUID;
        private String cardId;
        private String deepLinkRedirect;
        private String deepLinkDestination;
        private String clientEventUUID;
        private String viewUUID;
        private String cardBackground;
        private String webUrl;
        private String componentId;
        private String extCampaignId;
        private String eventType;
        /**
         * State written by the start methods and read by the stop methods lives in this store,
         * keyed by UUID, not in the builder. A start on one builder and a stop on another meet
         * only if getInstance gives both the same object.
         */
        private PageUUID pageUUID = PageUUID.getInstance();
        /**
         * The duration reported when the store has no start time for the key, which gives 0 rather
         * than null.
         */
        private long DEFAULT_DURATION = 0;

        /**
         * No setter assigns pageId, so a builder made here keeps a null pageId for page fetch
         * calls and the JSON.
         */
        public Builder() {
        }

        public Builder(String pageId, String eventType) {
            this.pageId = pageId;
            this.eventType = eventType;
        }

        /**
         * The stored value is treated as a start time in milliseconds. For example, a start of
         * 1000 read back at 1750 gives 750. When nothing is stored, DEFAULT_DURATION is returned.
         */
        private Long getTime(UUID uuid) {
            Long result = pageUUID.getTime(uuid);
            if (result != null) {
                return System.currentTimeMillis() - result;
            } else {
                return DEFAULT_DURATION;
            }
        }

        /**
         * Each call makes a new random key, so calling setActivityClassName again restarts the
         * activity timer under a new key. setActivityDestroy(String) finds the key through the
         * class name alone.
         */
        private void storeActivityInformation() {
            UUID activityUUID = UUID.randomUUID();
            pageUUID.setFetchUUID(activityClassName, activityUUID);
            pageUUID.setTimeTracker(activityUUID);
        }

        /**
         * The local pageUUID hides the field, so the store is reached through this.pageUUID. It
         * reads pageId and pageType as they are now, so setPagetype must come before
         * setPageFetchStart to be stored. A fresh fetch key is registered under pageId and its
         * timer started, replacing any earlier fetch key for that page.
         */
        private void storePageInformation() {
            UUID pageFetchUUID = UUID.randomUUID();
            UUID pageUUID = UUID.randomUUID();
            this.pageUUID.setPageIdFromExist(pageId);
            this.pageUUID.setPageType(pageId, pageType);
            this.pageUUID.setTimeTracker(pageFetchUUID);
            this.pageUUID.setFetchUUID(pageId, pageFetchUUID);
            this.pageUUID.setPageUUID(pageId, pageUUID);
        }

        /**
         * Returns nothing. The event goes out through EventRestructuring with whatever eventType
         * is set, which stays null unless the two-argument constructor or setEventType supplied
         * it.
         */
        public void build() {
            EventRestructuring.getInstance().lifeCycleEvent(eventType, new LifeCycleModelBuilder(this));
        }

        /**
         * The campaign id goes to CardTreatment, not into this builder, so it does not appear in
         * this model's JSON.
         */
        public LifeCycleModelBuilder.Builder campaignId(String campaignId) {
            CardTreatment.getInstance().setCampaignId(campaignId);
            return this;
        }

        public LifeCycleModelBuilder.Builder cardBackground(String cardBackground) {
            this.cardBackground = cardBackground;
            return this;
        }

        public LifeCycleModelBuilder.Builder componentId(String componentId) {
            this.componentId = componentId;
            return this;
        }

        /**
         * Creates the same model as build() but returns its JSON instead of sending an event.
         */
        public JsonObject returnJsonObject() {
            return new LifeCycleModelBuilder(this).toJson();
        }

        /**
         * Assigning the name also starts a timer, so this is a start call as well as a setter.
         */
        public LifeCycleModelBuilder.Builder setActivityClassName(String activityClassName) {
            this.activityClassName = activityClassName;
            storeActivityInformation();
            return this;
        }

        /**
         * Uses the key that setActivityClassName registered for this class name. If no start time
         * is found, duration becomes 0.
         */
        public LifeCycleModelBuilder.Builder setActivityDestroy(String activityClassName) {
            this.duration = getTime(pageUUID.getFetchUUID(activityClassName));
            return this;
        }

        @Deprecated
        public LifeCycleModelBuilder.Builder setActivityDestroy(UUID activityUUID) {
            this.duration = getTime(activityUUID);
            return this;
        }

        /**
         * Starts a timer under a caller-supplied key without registering it by name, so only the
         * deprecated UUID form of setActivityDestroy can read it back.
         */
        @Deprecated
        public LifeCycleModelBuilder.Builder setActivityLaunch(UUID activityUUID) {
            this.pageUUID.setTimeTracker(activityUUID);
            return this;
        }

        public LifeCycleModelBuilder.Builder setCardId(String cardId) {
            this.cardId = cardId;
            return this;
        }

        /**
         * Uses the cardUUID field as the key, so setCardUUID must be called first. setCardLoadStop
         * reads the same key.
         */
        public LifeCycleModelBuilder.Builder setCardLoadStart() {
            this.pageUUID.setTimeTracker(cardUUID);
            return this;
        }

        public LifeCycleModelBuilder.Builder setCardLoadStop() {
            this.duration = getTime(cardUUID);
            return this;
        }

        public LifeCycleModelBuilder.Builder setCardRenderUuid(String cardRenderUuid) {
            this.cardRenderUuid = cardRenderUuid;
            return this;
        }

        public LifeCycleModelBuilder.Builder setCardUUID(UUID cardUUID) {
            this.cardUUID = cardUUID;
            return this;
        }

        public LifeCycleModelBuilder.Builder setDeepLinkDestination(String deepLinkDestination) {
            this.deepLinkDestination = deepLinkDestination;
            return this;
        }

        public LifeCycleModelBuilder.Builder setDeepLinkRedirect(String deepLinkRedirect) {
            this.deepLinkRedirect = deepLinkRedirect;
            return this;
        }

        public LifeCycleModelBuilder.Builder setDownloadState(boolean downloadState) {
            this.downloadState = downloadState;
            return this;
        }

        /**
         * Any later stop call overwrites this value, and this overwrites an earlier stop result,
         * because the last write wins.
         */
        public LifeCycleModelBuilder.Builder setDuration(Long duration) {
            this.duration = duration;
            return this;
        }

        public LifeCycleModelBuilder.Builder setEventType(String eventType) {
            this.eventType = eventType;
            return this;
        }

        public LifeCycleModelBuilder.Builder setExternalCampaignId(String extCampaignId) {
            this.extCampaignId = extCampaignId;
            return this;
        }

        public Builder setForegroundStart() {
            // Each call makes a new client event id, so calling it twice on one builder replaces
            // the first.
            this.clientEventUUID = UUID.randomUUID().toString();
            // This uses foregroundUUID, the field that setForegroundUUID assigns, as the tracker
            // key, so it must be set before this runs.
            this.pageUUID.setTimeTracker(foregroundUUID);
            return this;
        }

        public Builder setForegroundStop() {
            // This reads the same foregroundUUID key that setForegroundStart wrote, so a start and
            // stop that pair up must go through fields that match.
            this.duration = getTime(foregroundUUID);
            return this;
        }

        public LifeCycleModelBuilder.Builder setForegroundUUID(UUID foregroundUUID) {
            this.foregroundUUID = foregroundUUID;
            return this;
        }

        public LifeCycleModelBuilder.Builder setIsSessionStarted(boolean isSessionStarted) {
            this.isSessionStarted = isSessionStarted;
            return this;
        }

        public LifeCycleModelBuilder.Builder setPageFetchStart() {
            storePageInformation();
            return this;
        }

        /**
         * The status is always stored. duration is set only when a fetch key exists for pageId.
         * Otherwise it keeps its earlier value, which is null unless set, so the JSON then leaves
         * out duration.
         */
        public LifeCycleModelBuilder.Builder setPageFetchStop(int statusCode, String statusReason) {
            this.statusCode = statusCode;
            this.statusReason = statusReason;
            if (pageUUID.getFetchUUID(pageId) != null)
                this.duration = getTime(pageUUID.getFetchUUID(pageId));
            return this;
        }

        public LifeCycleModelBuilder.Builder setPagetype(String pageType) {
            this.pageType = pageType;
            return this;
        }

        /**
         * Keys the timer on serviceUUID, so setServiceUUID must come first. setServiceStop reads
         * the same key.
         */
        public LifeCycleModelBuilder.Builder setServiceStart() {
            this.pageUUID.setTimeTracker(serviceUUID);
            return this;
        }

        public LifeCycleModelBuilder.Builder setServiceStop() {
            this.duration = getTime(serviceUUID);
            return this;
        }

        public LifeCycleModelBuilder.Builder setServiceUUID(UUID serviceUUID) {
            this.serviceUUID = serviceUUID;
            return this;
        }

        public LifeCycleModelBuilder.Builder setVariantId(String variantId) {
            this.variantId = variantId;
            return this;
        }

        public LifeCycleModelBuilder.Builder setWebUrl(String webUrl) {
            this.webUrl = webUrl;
            return this;
        }
    }
}
