/*
 * Turns the SDK's event models into schema builders and passes them to a single EventHandler.
 * Control-click models are mapped into a GenericControlClickBuilder. Each one gets a page
 * reference and an optional card identity, plus extra fields chosen by event type. Lifecycle
 * models get only the parts each event type needs, selected by the is...Required checks. Page view
 * start, stop and Adobe models get a page view reference built from per-page UUIDs held in
 * PageUUID, and other event kinds are forwarded unchanged. A lazily created shared instance holds
 * the PageUUID and the handler used by every call, and page view stop clears that page's UUIDs
 * only after its event is handled.
 */
package com.valsaro.pr.analyticssdk.sdk.event.schemabuilders;

import android.text.TextUtils;

import com.valsaro.pr.analyticssdk.sdk.event.AdobeInfoEvent;
import com.valsaro.pr.analyticssdk.sdk.event.InstallReferrerDetailsInfo;
import com.valsaro.pr.analyticssdk.sdk.event.SettingsInfoEvent;
import com.valsaro.pr.analyticssdk.sdk.event.TmoAnalyticsSdk;
import com.valsaro.pr.analyticssdk.sdk.event.clickevents.NotificationClickEvent;
import com.valsaro.pr.analyticssdk.sdk.event.lifecycleevents.PageViewStopModel;
import com.valsaro.pr.analyticssdk.sdk.event.page.PageEvent;
import com.valsaro.pr.analyticssdk.sdk.event.page.PageUUID;
import com.valsaro.pr.analyticssdk.sdk.event.page.PageViewAdobeModel;
import com.valsaro.pr.analyticssdk.sdk.event.page.PageViewStartModel;
import com.valsaro.pr.analyticssdk.utils.AnalyticsSdkLog;

import java.util.UUID;

import sf.EventHandler;
import sf.PageEventBuilder;
import sf.LifeCycleEventBuilder;
import sf.PageViewReferenceBuilder;

public class EventRestructuring {

    /**
     * Volatile so that a thread reading it after the synchronized block sees a fully constructed
     * instance.
     */
    private static volatile EventRestructuring eventRestructuring;
    private PageUUID pageUUIDInstance;
    private EventHandler eventHandler;

    /**
     * Called from getInstance; every dispatch method below uses this one handler and this
     * PageUUID.
     */
    private EventRestructuring() {
        pageUUIDInstance = PageUUID.getInstance();
        eventHandler = new EventHandler();
    }

    /**
     * Copies card id, render UUID, variant id and background from the click model;
     * getControlClickBuilder calls it only when the card id is non-null.
     */
    private CardIdentityBuilder getCardIdentity(ControlClickEventModelBuilder controlClickEventModelBuilder) {
        return CardIdentityBuilder.builder(controlClickEventModelBuilder.getCardId(),
                controlClickEventModelBuilder.getCardRenderUuid(),
                controlClickEventModelBuilder.getVariantId(),
                controlClickEventModelBuilder.getCardBackground());
    }

    /**
     * Same copy for lifecycle models; only card_load_start and card_load_stop events reach it,
     * through isCardIdentityRequired.
     */
    private CardIdentityBuilder getCardIdentity(LifeCycleModelBuilder lifeCycleModelBuilder) {

        return CardIdentityBuilder.builder(lifeCycleModelBuilder.getCardId(),
                lifeCycleModelBuilder.getCardRenderUuid(),
                lifeCycleModelBuilder.getVariantId(),
                lifeCycleModelBuilder.getCardBackground());
    }

    /**
     * Every click gets element location, control name, a source page reference and the component
     * id. Card identity, page destination and URL destination are added only when set, and the
     * switch adds fields for four event types, while any other type keeps just the common fields.
     * eventType must not be null, since a switch on a null String throws NullPointerException.
     */
    private GenericControlClickBuilder getControlClickBuilder(String eventType, ControlClickEventModelBuilder controlClickEventModelBuilder) {
        GenericControlClickBuilder genericControlClickBuilder = GenericControlClickBuilder.builder(
                controlClickEventModelBuilder.getElementLocation(),
                controlClickEventModelBuilder.getControlName());
        // A null page id here falls back to the current page inside getPageViewReferenceBuilder.
        genericControlClickBuilder.setPageIdentityBuilder(getPageViewReferenceBuilder(controlClickEventModelBuilder.getPageId()));
        genericControlClickBuilder.setComponentId(controlClickEventModelBuilder.getComponentId());
        if (controlClickEventModelBuilder.getCardId() != null) {
            genericControlClickBuilder.setCardIdentityBuilder(getCardIdentity(controlClickEventModelBuilder));
        }
        if (controlClickEventModelBuilder.getPageDestination() != null) {
            genericControlClickBuilder.setOptionalPageDestination(controlClickEventModelBuilder.getPageDestination());
        }

        if (controlClickEventModelBuilder.getUrlDestination() != null) {
            genericControlClickBuilder.setOptionalUrlDestination(controlClickEventModelBuilder.getUrlDestination());
        }

        switch (eventType) {
            case "analytics.useraction.alert_click":
                if (controlClickEventModelBuilder.getAlertMessage() != null)
                    genericControlClickBuilder.alertMessage(controlClickEventModelBuilder.getAlertMessage());
                if (controlClickEventModelBuilder.getAlertTitle() != null)
                    genericControlClickBuilder.alertTitle(controlClickEventModelBuilder.getAlertTitle());
                break;
            // When no icon id was set, the control name is reported as the icon id, e.g. iconId
            // null and controlName "help" gives iconId "help".
            case "analytics.useraction.icon_click":
                if (controlClickEventModelBuilder.getAction() != null)
                    genericControlClickBuilder.action(controlClickEventModelBuilder.getAction());
                if (controlClickEventModelBuilder.getIconId() != null)
                    genericControlClickBuilder.iconId(controlClickEventModelBuilder.getIconId());
                else genericControlClickBuilder.iconId(controlClickEventModelBuilder.getControlName());
                break;
            case "analytics.useraction.switch_click":
                // The switch state is always sent for switch clicks, and is false when switchState
                // was never called on the model's builder.
                genericControlClickBuilder.switchState(controlClickEventModelBuilder.getState());
                break;
            case "analytics.useraction.menu_selection":
                if (controlClickEventModelBuilder.getMenuName() != null)
                    genericControlClickBuilder.menuName(controlClickEventModelBuilder.getMenuName());
                if (controlClickEventModelBuilder.getMenuItemName() != null)
                    genericControlClickBuilder.menuItemName(controlClickEventModelBuilder.getMenuItemName());
                break;
        }
        return genericControlClickBuilder;
    }

    /**
     * Creates the instance on the first call; the field is volatile and creation happens inside a
     * lock on the class.
     */
    public static EventRestructuring getInstance() {
        if (eventRestructuring == null) {
            synchronized (EventRestructuring.class) {
                eventRestructuring = new EventRestructuring();
            }
        }
        return eventRestructuring;
    }

    /**
     * Component id is set for every event type, and service_start returns right after that. For
     * the rest, page identity, card identity and duration are added by the checks below, then
     * event-specific fields. Example: card_load_stop gets page identity, card identity, duration
     * and download state, while foreground_stop gets only duration.
     */
    private LifeCycleEventBuilder getLifeCycleBuilder(String eventType, LifeCycleModelBuilder lifeCycleEvent) {
        LifeCycleEventBuilder lifeCycleEventBuilder = LifeCycleEventBuilder.builder();
        lifeCycleEventBuilder.setComponentIdInfo(lifeCycleEvent.getComponentId());
        if (returnLifeCycleBuilder(eventType))
            return lifeCycleEventBuilder;

        if (isPageIdentityRequired(eventType)) {
            lifeCycleEventBuilder.setPageIdentityBuilder(getPageIdentity(lifeCycleEvent));
        }
        if (isCardIdentityRequired(eventType)) {
            lifeCycleEventBuilder.setCardIdentityBuilder(getCardIdentity(lifeCycleEvent));
        }
        if (isDurationRequired(eventType)) {
            lifeCycleEventBuilder.setDuration(lifeCycleEvent.getDuration());
        }

        switch (eventType) {
            case "analytics.lifecycle.card_load_stop":
                lifeCycleEventBuilder.setdownLoadState(lifeCycleEvent.getDownloadState());
                break;
            case "analytics.lifecycle.page_fetch_stop":
                // The status code is sent as text, e.g. 404 becomes "404".
                lifeCycleEventBuilder.setStatusCode(Integer.toString(lifeCycleEvent.getStatusCode()))
                        .setStatusReason(lifeCycleEvent.getStatusReason());
                break;
            case "analytics.lifecycle.foreground_start":
                // Foreground start carries the session flag and the client event UUID but no
                // duration, as isDurationRequired leaves it out.
                lifeCycleEventBuilder.setIsSessionStarted(lifeCycleEvent.getSessionStarted()).setEventClientId(lifeCycleEvent.getClientEventUUID());
                break;
            case "analytics.lifecycle.deeplink":
                lifeCycleEventBuilder.setDeepLinkDestination(lifeCycleEvent.getDeepLinkDestination())
                        .setDeepLinkRedirect(lifeCycleEvent.getDeepLinkRedirect())
                        .setDeepLinkCampaignId(lifeCycleEvent.getExternalCampaignId());
                break;
        }
        return lifeCycleEventBuilder;
    }

    private PageIdentityBuilder getPageIdentity(LifeCycleModelBuilder lifeCycleModelBuilder) {
        return getPageIdentityInfo(lifeCycleModelBuilder);
    }

    /**
     * Returns null when the model has no page id, when PageUUID has no page type or fetch UUID for
     * it, or when a lookup throws; the exception is logged and not rethrown. getLifeCycleBuilder
     * passes the result straight to setPageIdentityBuilder, null included.
     */
    private PageIdentityBuilder getPageIdentityInfo(LifeCycleModelBuilder lifeCycleModelBuilder) {
        PageIdentityBuilder pageIdentityBuilder = null;
        String pageId = lifeCycleModelBuilder.getPageId();
        if (pageId != null) {
            try {
                String pageType = pageUUIDInstance.getPageType(pageId);
                UUID fetchUuid = pageUUIDInstance.getFetchUUID(pageId);
                if (pageType != null && fetchUuid != null) {
                    pageIdentityBuilder = PageIdentityBuilder.builder(pageId, fetchUuid, pageUUIDInstance.getPageUUID(pageId));
                    pageIdentityBuilder.setPageType(pageType);
                    pageIdentityBuilder.setPageId(pageId);
                    pageIdentityBuilder.setWebviewUrl(lifeCycleModelBuilder.getWebUrl());

                }
            } catch (Exception e) {
                AnalyticsSdkLog.e(e);
            }

        }
        return pageIdentityBuilder;
    }

    /**
     * Used for clicks and page_view events. A null page id is replaced by PageUUID's current page
     * id before the UUID lookups, and the view UUID is the current one rather than one looked up
     * for this page.
     */
    private PageViewReferenceBuilder getPageViewReferenceBuilder(String pageId) {
        if (pageId == null) {
            pageId = pageUUIDInstance.getPageId();
        }
        UUID viewUuid = pageUUIDInstance.getViewUUID();
        UUID fetchUuid = pageUUIDInstance.getFetchUUID(pageId);
        UUID pageUuid = pageUUIDInstance.getPageUUID(pageId);

        PageViewReferenceBuilder pageViewReferenceBuilder = PageViewReferenceBuilder.builder(viewUuid, pageId, fetchUuid, pageUuid);
        // Page id and type are then overwritten with the values PageUUID returns for that id.
        pageViewReferenceBuilder.setPageId(PageUUID.getInstance().getPageId(pageId));
        pageViewReferenceBuilder.setPageType(PageUUID.getInstance().getPageType(pageId));
        return pageViewReferenceBuilder;
    }

    private boolean isCardIdentityRequired(String eventType) {
        return eventType.equals("analytics.lifecycle.card_load_stop")
                || eventType.equals("analytics.lifecycle.card_load_start");
    }

    /**
     * Duration is attached only for these five types; foreground_start and the start events carry
     * none.
     */
    private boolean isDurationRequired(String eventType) {
        switch (eventType) {
            case "analytics.lifecycle.foreground_stop":
            case "analytics.lifecycle.card_load_stop":
            case "analytics.lifecycle.activity_destroy":
            case "analytics.lifecycle.page_fetch_stop":
            case "analytics.lifecycle.service_stop":
                return true;
        }
        return false;
    }

    /**
     * Page identity is needed for card load and page fetch events, both start and stop.
     */
    private boolean isPageIdentityRequired(String eventType) {
        switch (eventType) {
            case "analytics.lifecycle.card_load_stop":
            case "analytics.lifecycle.card_load_start":
            case "analytics.lifecycle.page_fetch_start":
            case "analytics.lifecycle.page_fetch_stop":
                return true;
        }
        return false;
    }

    /**
     * True for the same four event types as isPageIdentityRequired.
     */
    private boolean isSourcePageViewReferenceRequired(String eventType) {
        switch (eventType) {
            case "analytics.lifecycle.card_load_stop":
            case "analytics.lifecycle.card_load_start":
            case "analytics.lifecycle.page_fetch_start":
            case "analytics.lifecycle.page_fetch_stop":
                return true;
        }
        return false;
    }

    /**
     * Used by the page view start, stop and Adobe handlers. A null or empty page id returns null,
     * and callers then leave the page identity unset. Unlike getPageViewReferenceBuilder, this
     * looks up the view UUID for this page id and takes the page type from the caller's model.
     */
    private PageViewReferenceBuilder pageIdentityBuilderForView(String pageId, String webUrl, String pageType) {
        if (!TextUtils.isEmpty(pageId)) {
            UUID viewUuid = pageUUIDInstance.getViewUUID(pageId);
            UUID fetchUuid = pageUUIDInstance.getFetchUUID(pageId);
            UUID pageUuid = pageUUIDInstance.getPageUUID(pageId);
            PageViewReferenceBuilder pageViewReferenceBuilder = PageViewReferenceBuilder.builder(viewUuid, pageId, fetchUuid, pageUuid);
            pageViewReferenceBuilder.setPageType(pageType);
            // The web URL is attached only when the type is exactly "Webview"; the literal on the
            // left keeps a null type from throwing.
            if ("Webview".equals(pageType)) {
                pageViewReferenceBuilder.setWebviewUrl(webUrl);
            }
            return pageViewReferenceBuilder;
        } else {
            return null;
        }
    }

    /**
     * Only service_start returns true, which tells getLifeCycleBuilder to stop after setting the
     * component id.
     */
    private boolean returnLifeCycleBuilder(String eventType) {
        switch (eventType) {
            case "analytics.lifecycle.service_start":
                return true;
        }
        return false;
    }

    public void adobeInfoEvent(AdobeInfoEvent adobeInfoEvent) {
        eventHandler.handleAdobeInfo(adobeInfoEvent);
    }

    public void analyticsEvent(String eventType, AnalyticsEventModelBuilder analyticsSdkEventModel) {
        eventHandler.handleAnalyticsEvent(eventType, analyticsSdkEventModel);
    }

    /**
     * Nothing is sent when the model is null.
     */
    public void controlClickEvent(String eventType, ControlClickEventModelBuilder builder) {
        //builder may be null, so it is checked before use.
        if (builder != null) {
            GenericControlClickBuilder genericControlClickBuilder = getControlClickBuilder(eventType, builder);
            if (genericControlClickBuilder != null) {
                eventHandler.handleControlClickEvent(eventType, genericControlClickBuilder);
            }
        }
    }

    public void genericEvent(String eventType, GenericEventModelBuilder builder) {
        eventHandler.handleGenericEvent(eventType, builder);
    }

    public void installReferrerDetailsInfo(InstallReferrerDetailsInfo referrerDetailsInfo) {
        eventHandler.handleInstallReferrerDetailsInfo(referrerDetailsInfo);
    }

    /**
     * The handler receives the event first; foreground_start and foreground_stop are then also
     * passed to TmoAnalyticsSdk.sendLifeCycleEvent with a null second argument.
     */
    public void lifeCycleEvent(String eventType, LifeCycleModelBuilder lifeCycleEvent) {
        LifeCycleEventBuilder lifeCycleEventBuilder = getLifeCycleBuilder(eventType, lifeCycleEvent);
        eventHandler.handleLifecycleEvent(eventType, lifeCycleEventBuilder);
        if (eventType.equals("analytics.lifecycle.foreground_start") || eventType.equals("analytics.lifecycle.foreground_stop"))
            TmoAnalyticsSdk.sendLifeCycleEvent(eventType, null);

    }

    public void notificationClickEvent(NotificationClickEvent notificationClickEvent) {
        eventHandler.handleNotificationClickEvent(notificationClickEvent);
    }

    /**
     * Only the page reference is set, and the event type is fixed to page_view; a null page id
     * falls back to the current page.
     */
    public void pageEvent(PageEvent pageEvent) {
        PageEventBuilder pageEventBuilder = PageEventBuilder.builder();
        pageEventBuilder.setPageIdentityBuilder(getPageViewReferenceBuilder(pageEvent.getPageId()));
        eventHandler.handlePageEvent("analytics.activity.page_view", pageEventBuilder);
    }

    public void pageViewAdobe(PageViewAdobeModel viewAdobeModel) {
        PageEventBuilder pageEventBuilder = PageEventBuilder.builder();
        pageEventBuilder.setComponentIdInfo(viewAdobeModel.getComponentIdInfo());
        PageViewReferenceBuilder pageIdentityBuilder = (pageIdentityBuilderForView(
                viewAdobeModel.getPageId(), viewAdobeModel.getWebPageURL(), viewAdobeModel.getPageType()));
        if (pageIdentityBuilder != null) {
            pageEventBuilder.setPageIdentityBuilder(pageIdentityBuilder);
        }
        eventHandler.handlePageEvent("analytics.activity.page_view_adobe", pageEventBuilder);
    }

    public void pageViewStart(PageViewStartModel viewStartEvent) {
        PageEventBuilder pageEventBuilder = PageEventBuilder.builder();
        pageEventBuilder.setComponentIdInfo(viewStartEvent.getComponentIdInfo());
        PageViewReferenceBuilder pageIdentityBuilder = (pageIdentityBuilderForView(
                viewStartEvent.getPageId(), viewStartEvent.getWebPageURL(), viewStartEvent.getPageType()));
        if (pageIdentityBuilder != null) {
            pageEventBuilder.setPageIdentityBuilder(pageIdentityBuilder);
        }
        eventHandler.handlePageEvent("analytics.activity.page_view_start", pageEventBuilder);
    }

    /**
     * Built like page view start plus a duration, but sent through handlePageViewStop.
     */
    public void pageViewStop(PageViewStopModel viewStopEvent) {
        PageEventBuilder pageEventBuilder = PageEventBuilder.builder();
        pageEventBuilder.setComponentIdInfo(viewStopEvent.getComponentIdInfo());
        PageViewReferenceBuilder pageIdentityBuilder = (pageIdentityBuilderForView(
                viewStopEvent.getPageId(), viewStopEvent.getWebPageURL(), viewStopEvent.getPageType()));
        if (pageIdentityBuilder != null) {
            pageEventBuilder.setPageIdentityBuilder(pageIdentityBuilder);
        }
        pageEventBuilder.setDuration(viewStopEvent.getDuration());

        eventHandler.handlePageViewStop(pageEventBuilder);

        // Clearing comes after the handler call, so the stop event is built with this page's page
        // and fetch UUIDs before they are removed.
        PageUUID.getInstance().clearPageUUID(viewStopEvent.getPageId());
        PageUUID.getInstance().clearFetchUUID(viewStopEvent.getPageId());
    }

    /**
     * Only the setting list from the model is passed on.
     */
    public void settingsInfoEvent(SettingsInfoEvent settingsInfoEvent) {
        eventHandler.handleAppSettingInfo(settingsInfoEvent.getSettingList());
    }

    public void subscriberDetails() {
        eventHandler.userInfoDetails();
    }

}
