/*
 * Builds analytics events through static factory methods. Each call creates a new builder, stamps
 * it with a fixed event-type string, fills in the fields that event needs from the arguments, and
 * hands the builder back for the caller to extend and finish. The events fall into lifecycle,
 * page, click, transaction and login groups, using LifeCycleModelBuilder,
 * AnalyticsEventModelBuilder, ControlClickEventModelBuilder and several event-specific builders.
 * Except for login, each attempt/outcome pair passes the same id string: the attempt passes it to
 * transactionId and the outcome to eventDuration. The class has no fields, so calls share no state
 * beyond the class lock.
 */
package com.valsaro.pr.analyticssdk.sdk.event.schemabuilders;

import android.content.Context;
import android.util.ArrayMap;

import com.valsaro.pr.analyticssdk.sdk.SubscriberDetailsEvent;
import com.valsaro.pr.analyticssdk.sdk.event.AdobeInfoEvent;
import com.valsaro.pr.analyticssdk.sdk.event.InstallReferrerDetailsInfo;
import com.valsaro.pr.analyticssdk.sdk.event.SettingsInfoEvent;
import com.valsaro.pr.analyticssdk.sdk.event.clickevents.NotificationClickEvent;
import com.valsaro.pr.analyticssdk.sdk.event.lifecycleevents.PageViewStopModel;
import com.valsaro.pr.analyticssdk.sdk.event.lifecycleevents.softwareinfoevent.SoftwareEvent;
import com.valsaro.pr.analyticssdk.sdk.event.page.PageViewAdobeModel;
import com.valsaro.pr.analyticssdk.sdk.event.page.PageViewStartModel;
import com.valsaro.pr.analyticssdk.utils.AnalyticsSdkLog;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Every public method is static synchronized, so all of them lock on the TmoAnalytics class object
 * and run one at a time across threads. The lock covers only creating and presetting the builder;
 * setters the caller chains afterwards run outside it.
 */
public class TmoAnalytics {

    /**
     * The private constructor leaves only the static factories, so the class cannot be
     * instantiated from outside.
     */
    private TmoAnalytics() {
    }

    /**
     * The class name goes to setActivityDestroy itself. The deprecated overload below instead
     * passes the name to setActivityClassName and hands the UUID to setActivityDestroy.
     */
    public synchronized static LifeCycleModelBuilder.Builder activityDestroy(String activityClassName) {
        return new LifeCycleModelBuilder.Builder().setEventType("analytics.lifecycle.activity_destroy").setActivityDestroy(activityClassName);
    }

    @Deprecated
    public synchronized static LifeCycleModelBuilder.Builder activityDestroy(String activityClassName, UUID activityUUID) {
        return new LifeCycleModelBuilder.Builder().setEventType("analytics.lifecycle.activity_destroy").setActivityClassName(activityClassName).setActivityDestroy(activityUUID);
    }

    /**
     * Unlike activityDestroy, the launch form sets only the class name and never calls
     * setActivityLaunch; only the deprecated overload adds setActivityLaunch, with a
     * caller-supplied UUID.
     */
    public synchronized static LifeCycleModelBuilder.Builder activityLaunch(String activityClassName) {
        return new LifeCycleModelBuilder.Builder().setEventType("analytics.lifecycle.activity_launch").setActivityClassName(activityClassName);
    }

    @Deprecated
    public synchronized static LifeCycleModelBuilder.Builder activityLaunch(String activityClassName, UUID activityUUID) {
        return new LifeCycleModelBuilder.Builder().setEventType("analytics.lifecycle.activity_launch").setActivityClassName(activityClassName).setActivityLaunch(activityUUID);
    }

    /**
     * No event-type string is set here; the constructor receives only the target id.
     */
    public synchronized static AdobeInfoEvent.Builder adobeInfoEvent(String adobeTargetID) {
        return new AdobeInfoEvent.Builder(adobeTargetID);

    }

    /**
     * The three-argument ControlClickEventModelBuilder.Builder constructor takes the event type
     * first and then two strings, here the button label and action. The alert title is attached
     * afterwards through alertTitle.
     */
    public synchronized static ControlClickEventModelBuilder.Builder alertClickEvent(String alertTitle, String buttonLabel, String buttonAction) {
        return new ControlClickEventModelBuilder.Builder("analytics.useraction.alert_click", buttonLabel, buttonAction)
                .alertTitle(alertTitle);
    }

    /**
     * pageId is given both to the four-argument constructor and to pageId(), and buttonLabel both
     * to the constructor and to controlName(). The three-argument overload makes neither extra
     * call.
     */
    public synchronized static ControlClickEventModelBuilder.Builder alertClickEvent(String alertTitle, String buttonLabel, String buttonAction, String pageId) {
        return new ControlClickEventModelBuilder.Builder("analytics.useraction.alert_click", buttonLabel, buttonAction, pageId)
                .alertTitle(alertTitle)
                .pageId(pageId)
                .controlName(buttonLabel);
    }

    /**
     * Here AnalyticsEventModelBuilder.Builder receives the event type in its constructor. Several
     * methods below use the no-argument constructor followed by setEventType, so both forms appear
     * in this class.
     */
    public synchronized static AnalyticsEventModelBuilder.Builder alertView(String alertTitle) {
        return new AnalyticsEventModelBuilder.Builder("analytics.activity.alert_view")
                .setAlertTitle(alertTitle);
    }

    /**
     * Button, card and icon clicks differ only in their event-type string. Each has a
     * three-argument form and a four-argument form that appends pageId.
     */
    public synchronized static ControlClickEventModelBuilder.Builder buttonClickEvent(String buttonLabel, String buttonAction) {
        return new ControlClickEventModelBuilder.Builder("analytics.useraction.button_click", buttonLabel, buttonAction);
    }

    public synchronized static ControlClickEventModelBuilder.Builder buttonClickEvent(String buttonLabel, String buttonAction, String pageId) {
        return new ControlClickEventModelBuilder.Builder("analytics.useraction.button_click", buttonLabel, buttonAction, pageId);
    }

    /**
     * Only the appointment id and cancel reason are set. No transactionId or eventDuration call is
     * made, unlike the attempt/outcome pairs.
     */
    public synchronized static AnalyticsEventModelBuilder.Builder callBackCancelledEvent(String appointmentId, String cancelReason) {
        return new AnalyticsEventModelBuilder.Builder("analytics.useraction.callback_cancelled").appointmentId(appointmentId)
                .setCancelReason(cancelReason);
    }

    public synchronized static ControlClickEventModelBuilder.Builder cardClickEvent(String cardName, String actionName) {
        return new ControlClickEventModelBuilder.Builder("analytics.useraction.card_click", cardName, actionName);
    }

    public synchronized static ControlClickEventModelBuilder.Builder cardClickEvent(String cardName, String actionName, String pageId) {
        return new ControlClickEventModelBuilder.Builder("analytics.useraction.card_click", cardName, actionName, pageId);
    }

    /**
     * landingPageId is stored through setCardId, pageName through setVariantId and renderID
     * through setCardRenderUuid. activityClassName goes into the constructor ahead of the event
     * type, and setCardLoadStart is called last, after the identifying fields.
     */
    public synchronized static LifeCycleModelBuilder.Builder cardLoadStartEvent(String activityClassName, String landingPageId, String renderID, String pageName, UUID cardUUID) {
        return new LifeCycleModelBuilder.Builder(activityClassName, "analytics.lifecycle.card_load_start").setCardId(landingPageId).setCardUUID(cardUUID)
                .setVariantId(pageName).setCardRenderUuid(renderID).setCardLoadStart();
    }

    /**
     * Uses the same field mapping as cardLoadStartEvent, adds pageLoadSuccess via setDownloadState
     * and ends with setCardLoadStop. Calling both methods with the same cardUUID and renderID
     * gives the start and stop events matching values.
     */
    public synchronized static LifeCycleModelBuilder.Builder cardLoadStopEvent(String activityClassName, String landingPageId, String renderID, String pageName, boolean pageLoadSuccess, UUID cardUUID) {
        return new LifeCycleModelBuilder.Builder(activityClassName, "analytics.lifecycle.card_load_stop").setCardId(landingPageId).setCardUUID(cardUUID)
                .setVariantId(pageName).setCardRenderUuid(renderID).setDownloadState(pageLoadSuccess).setCardLoadStop();
    }

    /**
     * Here the page id and card id arrive separately. In the card load events, by contrast,
     * landingPageId is what fills the card id.
     */
    public synchronized static AnalyticsEventModelBuilder.Builder contentViewEvent(String pageId, String cardId, String cardRenderUuid, String cardVariantId) {
        return new AnalyticsEventModelBuilder.Builder("analytics.useraction.card_view")
                .setPageId(pageId)
                .setCardId(cardId)
                .setCardRenderUuid(cardRenderUuid)
                .setVariantId(cardVariantId);
    }

    /**
     * Only the three deep-link fields are set; no activity class name or UUID is passed.
     */
    public synchronized static LifeCycleModelBuilder.Builder deepLinkEvent(String deepLinkRedirect, String deepLinkDestination, String externalCampaignId) {
        return new LifeCycleModelBuilder.Builder().setEventType("analytics.lifecycle.deeplink")
                .setDeepLinkRedirect(deepLinkRedirect)
                .setDeepLinkDestination(deepLinkDestination)
                .setExternalCampaignId(externalCampaignId);
    }

    /**
     * Start and stop each take a foregroundUUID from the caller, and passing the same one gives
     * both events the same value. isSessionStarted is recorded only on the start event.
     */
    public synchronized static LifeCycleModelBuilder.Builder foregroundStartEvent(UUID foregroundUUID, boolean isSessionStarted) {
        return new LifeCycleModelBuilder.Builder()
                .setEventType("analytics.lifecycle.foreground_start")
                .setForegroundUUID(foregroundUUID)
                .setIsSessionStarted(isSessionStarted)
                .setForegroundStart();
    }

    public synchronized static LifeCycleModelBuilder.Builder foregroundStopEvent(UUID foregroundUUID) {
        return new LifeCycleModelBuilder.Builder()
                .setEventType("analytics.lifecycle.foreground_stop")
                .setForegroundUUID(foregroundUUID)
                .setForegroundStop();
    }

    /**
     * The caller's map is handed to the builder together with the generic event type; its keys are
     * whatever the caller chose.
     */
    public synchronized static GenericEventModelBuilder.Builder genericEvent(Map<String, String> eventDictionary) {
        return new GenericEventModelBuilder.Builder("analytics.useraction.generic_analytics_event", eventDictionary);
    }

    /**
     * The store id doubles as the pairing key. For store "123", this attempt calls
     * transactionId("123") and getInlineOutcome calls eventDuration("123"), so both events carry
     * that same string.
     */
    public synchronized static AnalyticsEventModelBuilder.Builder getInlineAttempt(String storeId) {
        return new AnalyticsEventModelBuilder.Builder("analytics.useraction.store_getinline_attempt")
                .setStoreId(storeId).transactionId(storeId);
    }

    public synchronized static AnalyticsEventModelBuilder.Builder getInlineOutcome(String storeId) {
        return new AnalyticsEventModelBuilder.Builder("analytics.useraction.store_getinline_outcome")
                .setStoreId(storeId).eventDuration(storeId);

    }

    public synchronized static ControlClickEventModelBuilder.Builder iconClickEvent(String buttonLabel, String buttonAction) {
        return new ControlClickEventModelBuilder.Builder("analytics.useraction.icon_click", buttonLabel, buttonAction);
    }

    public synchronized static ControlClickEventModelBuilder.Builder iconClickEvent(String buttonLabel, String buttonAction, String pageId) {
        return new ControlClickEventModelBuilder.Builder("analytics.useraction.icon_click", buttonLabel, buttonAction, pageId);
    }

    /**
     * transactionId is used twice: as a UUID for setIdpUuid and as its string form for
     * transactionId. It must not be null, since calling toString on null throws
     * NullPointerException.
     */
    public synchronized static AnalyticsEventModelBuilder.Builder idpPurchaseAttemptEvent(String idpName, String idpPrice, String idpSoc, UUID transactionId, String idpEffectiveDate) {
        return new AnalyticsEventModelBuilder.Builder()
                .setEventType("analytics.useraction.idp_purchase_attempt")
                .setIdpName(idpName)
                .setIdpPrice(idpPrice)
                .setIdpSoc(idpSoc)
                .setIdpUuid(transactionId)
                .setIdpEffectiveDate(idpEffectiveDate)
                .transactionId(transactionId.toString());
    }

    /**
     * Repeats the attempt's fields and adds the success flag and fail reason. The UUID's string
     * goes to eventDuration, pairing this event with the attempt that passed it to transactionId.
     * The same non-null requirement applies.
     */
    public synchronized static AnalyticsEventModelBuilder.Builder idpPurchaseOutcomeEvent(String idpName, String idpPrice, String idpSoc, UUID transactionId, String idpEffectiveDate, boolean idpPurchaseSuccess, String idpPurchaseFailReason) {
        return new AnalyticsEventModelBuilder.Builder()
                .setEventType("analytics.useraction.idp_purchase_outcome")
                .setIdpName(idpName)
                .setIdpPrice(idpPrice)
                .setIdpSoc(idpSoc)
                .setIdpUuid(transactionId)
                .setIdpEffectiveDate(idpEffectiveDate)
        .setIdpPurchaseSuccess(idpPurchaseSuccess)
        .setIdpPurchaseFailReason(idpPurchaseFailReason)
                .eventDuration(transactionId.toString());
    }

   /**
    * Returns a builder created with no arguments; every referrer detail is left to the caller's
    * setters.
    */
   public synchronized static InstallReferrerDetailsInfo.Builder installReferrerDetailsInfo() {
        return new InstallReferrerDetailsInfo.Builder();
    }

    /**
     * Here the constructor's two string slots get pageId and actionName, where button clicks pass
     * a label and an action. The four-argument form puts activityClassName in the slot that other
     * click overloads fill with pageId.
     */
    public synchronized static ControlClickEventModelBuilder.Builder linkClickEvent(String pageId, String actionName) {
        return new ControlClickEventModelBuilder.Builder("analytics.useraction.link_click", pageId, actionName);
    }

    public synchronized static ControlClickEventModelBuilder.Builder linkClickEvent(String pageId, String actionName, String activityClassName) {
        return new ControlClickEventModelBuilder.Builder("analytics.useraction.link_click", pageId, actionName, activityClassName);
    }

    /**
     * Uses the constructor that takes only the event type, then sets the menu name, item name and
     * page id through setters.
     */
    public synchronized static ControlClickEventModelBuilder.Builder menuSelectionEvent(String menuName, String menuItemName, String pageId) {
        return new ControlClickEventModelBuilder.Builder("analytics.useraction.menu_selection")
                .menuName(menuName)
                .menuItemName(menuItemName)
                .pageId(pageId);
    }

    public synchronized static AnalyticsEventModelBuilder.Builder navigateEvent(String destination, String pageId) {
        return new AnalyticsEventModelBuilder.Builder("analytics.useraction.navigate")
                .setDestination(destination)
                .setPageId(pageId);
    }

    /**
     * The notification builder receives only the id; no event type is set here.
     */
    public synchronized static NotificationClickEvent.Builder notificationClickEvent(String notificationId) {
        return new NotificationClickEvent.Builder(notificationId);
    }

    /**
     * This constructor call puts the activity class name first and the event type second.
     */
    public synchronized static LifeCycleModelBuilder.Builder pageEvent(String pageName, String activityClassName) {
        // pageName is stored through setPagetype.
        return new LifeCycleModelBuilder.Builder(activityClassName, "analytics.activity.page_view").setPagetype(pageName);
    }

    /**
     * pageId takes the first constructor slot, which pageEvent and the card load events fill with
     * an activity class name. pageTitle goes through setPagetype before setPageFetchStart is
     * called.
     */
    public synchronized static LifeCycleModelBuilder.Builder pageFetchStart(String pageId, String pageTitle) {
        return new LifeCycleModelBuilder.Builder(pageId, "analytics.lifecycle.page_fetch_start").setPagetype(pageTitle).setPageFetchStart();

    }

    /**
     * loginStatus is an int and pageLoadSuccess a String, both passed together to
     * setPageFetchStop. No page title is set on the stop event.
     */
    public synchronized static LifeCycleModelBuilder.Builder pageFetchStop(String pageId, int loginStatus, String pageLoadSuccess) {
        return new LifeCycleModelBuilder.Builder(pageId, "analytics.lifecycle.page_fetch_stop").setPageFetchStop(loginStatus, pageLoadSuccess);
    }

    /**
     * The three-argument overload also passes a foregroundUUID, the same type that
     * foregroundStartEvent and foregroundStopEvent take.
     */
    public synchronized static PageViewAdobeModel.Builder pageViewAdobe(String pageName, String actName) {
        return new PageViewAdobeModel.Builder(pageName, actName);
    }

    public synchronized static PageViewAdobeModel.Builder pageViewAdobe(String pageName, String activityClassName, UUID foregroundUUID) {
        return new PageViewAdobeModel.Builder(pageName, activityClassName, foregroundUUID);
    }

    /**
     * Start and stop builders receive identical arguments. No event-type string is set in either
     * factory.
     */
    public synchronized static PageViewStartModel.Builder pageViewStart(String landingPageId, String activityClassName) {
        return new PageViewStartModel.Builder(landingPageId, activityClassName);
    }

    public synchronized static PageViewStopModel.Builder pageViewStop(String landingPageId, String activityClassName) {
        return new PageViewStopModel.Builder(landingPageId, activityClassName);
    }

    /**
     * Payment events also call setOsLanguage, which takes no argument. transactionId must be
     * non-null because of the toString call. paymentOutcomeEvent passes the same string to
     * eventDuration.
     */
    public synchronized static AnalyticsEventModelBuilder.Builder paymentAttemptEvent(UUID transactionId) {
        return new AnalyticsEventModelBuilder.Builder()
                .setEventType("analytics.useraction.payment_attempt")
                .setPaymentUuid(transactionId)
                .setOsLanguage().transactionId(transactionId.toString());
    }

    /**
     * paymentStatus is recorded through paymentSucceeded. The UUID's string goes to eventDuration
     * rather than transactionId, as in the other outcome events.
     */
    public synchronized static AnalyticsEventModelBuilder.Builder paymentOutcomeEvent(UUID transactionId, boolean paymentStatus) {
        return new AnalyticsEventModelBuilder.Builder()
                .setEventType("analytics.useraction.payment_outcome")
                .paymentSucceeded(paymentStatus)
                .setPaymentUuid(transactionId)
                .setOsLanguage().eventDuration(transactionId.toString());
    }

    /**
     * The slot list and selected slot are passed on as given. Nothing here checks that
     * selectedSlot is one of presentedTimeSlots.
     */
    public synchronized static AnalyticsEventModelBuilder.Builder scheduleCallbackEvent(String callTopic, String scheduledMsisdn, List<Date> presentedTimeSlots, Date selectedSlot, boolean scheduleSuccess) {
        return new AnalyticsEventModelBuilder.Builder("analytics.useraction.schedule_callback")
                .setCallTopic(callTopic)
                .setScheduledMsisdn(scheduledMsisdn)
                .setPresentedTimeSlots(presentedTimeSlots)
                .setSelectedSlot(selectedSlot)
                .setScheduleSuccess(scheduleSuccess);
    }

    /**
     * Service start and stop take the same parameter types, so passing one serviceStartUUID to
     * both gives the pair matching service UUIDs. Each event then ends with its own
     * setServiceStart or setServiceStop.
     */
    public synchronized static LifeCycleModelBuilder.Builder serviceStartEvent(String activityClassName, UUID serviceStartUUID) {
        return new LifeCycleModelBuilder.Builder()
                .setEventType("analytics.lifecycle.service_start")
                .setActivityClassName(activityClassName)
                .setServiceUUID(serviceStartUUID)
                .setServiceStart();
    }

    public synchronized static LifeCycleModelBuilder.Builder serviceStopEvent(String activityClassName, UUID serviceStartUUID) {
        return new LifeCycleModelBuilder.Builder()
                .setEventType("analytics.lifecycle.service_stop")
                .setActivityClassName(activityClassName)
                .setServiceUUID(serviceStartUUID)
                .setServiceStop();
    }

    /**
     * The parameter is android.util.ArrayMap, not java.util.Map, so callers must build that
     * Android type.
     */
    public synchronized static SettingsInfoEvent.Builder settingInfoEvent(ArrayMap<String, Boolean> settingInfoMap) {
        return new SettingsInfoEvent.Builder(settingInfoMap);
    }

    /**
     * The Context and build number are handed to the builder along with the class name; no event
     * type is set here.
     */
    public synchronized static SoftwareEvent.Builder softwareEvent(String activityClassName, String buildNumber, Context context) {
        return new SoftwareEvent.Builder(activityClassName, buildNumber, context);
    }

    /**
     * Follows the getInline pattern: storeId goes to transactionId here and to eventDuration in
     * storeAppointmentOutcome. storeAppointmentCancelled sets only the store id.
     */
    public synchronized static AnalyticsEventModelBuilder.Builder storeAppointmentAttempt(String storeId) {
        return new AnalyticsEventModelBuilder.Builder("analytics.useraction.store_appt_attempt")
                .setStoreId(storeId).transactionId(storeId);

    }

    public synchronized static AnalyticsEventModelBuilder.Builder storeAppointmentCancelled(String storeId) {
        return new AnalyticsEventModelBuilder.Builder("analytics.useraction.store_appt_cancelled")
                .setStoreId(storeId);

    }

    public synchronized static AnalyticsEventModelBuilder.Builder storeAppointmentOutcome(String storeId) {
        return new AnalyticsEventModelBuilder.Builder("analytics.useraction.store_appt_outcome")
                .setStoreId(storeId).eventDuration(storeId);
    }

    /**
     * lat goes to setStoreSearchLat and longt to setSearchLong, both as boxed Double.
     * storeSearchUUID must be non-null because of the toString call.
     */
    public synchronized static AnalyticsEventModelBuilder.Builder storeSearchAttempt(UUID storeSearchUUID, Double lat, Double longt) {
        return new AnalyticsEventModelBuilder.Builder("analytics.useraction.store_search_attempt")
                .setStoreSearchUUID(storeSearchUUID)
                .setStoreSearchLat(lat)
                .setSearchLong(longt)
                .transactionId(storeSearchUUID.toString());
    }

    /**
     * Repeats the attempt's id and coordinates and adds storesFound, storeSearchSuccess and
     * searchFailReason as given. eventDuration receives the same UUID string that
     * storeSearchAttempt passed to transactionId.
     */
    public synchronized static AnalyticsEventModelBuilder.Builder storeSearchOutcome(UUID storeSearchUUID, Double lat, Double longt, Long storesFound,
                                                                                     Boolean storeSearchSuccess, String searchFailReason) {
        return new AnalyticsEventModelBuilder.Builder("analytics.useraction.store_search_outcome")
                .setStoreSearchUUID(storeSearchUUID)
                .setStoreSearchLat(lat)
                .setSearchLong(longt)
                .setStoresFound(storesFound)
                .setStoreSearchSuccess(storeSearchSuccess)
                .setSearchFailReason(searchFailReason)
                .eventDuration(storeSearchUUID.toString());
    }

    /**
     * Passes switchLabel, pageId and activityClassName to the four-argument constructor;
     * switchType and switchState are set through setters. The overload below drops pageId and uses
     * the three-argument constructor.
     */
    public synchronized static ControlClickEventModelBuilder.Builder switchClickEvent(String switchType, String switchLabel, String pageId, boolean switchState, String activityClassName) {
        return new ControlClickEventModelBuilder.Builder("analytics.useraction.switch_click", switchLabel, pageId, activityClassName)
                .switchType(switchType)
                .switchState(switchState);
    }

    public synchronized static ControlClickEventModelBuilder.Builder switchClickEvent(String switchType, String switchLabel, boolean switchState, String activityClassName) {
        return new ControlClickEventModelBuilder.Builder("analytics.useraction.switch_click", switchLabel, activityClassName)
                .switchType(switchType)
                .switchState(switchState);
    }

    /**
     * null is passed explicitly as the last constructor argument. The action name therefore fills
     * the first string slot, and the slot other clicks use for an action stays null.
     */
    public synchronized static ControlClickEventModelBuilder.Builder tabClickEvent(String actionName) {
        return new ControlClickEventModelBuilder.Builder("analytics.useraction.tab_click", actionName, null);
    }

    public synchronized static ControlClickEventModelBuilder.Builder tabClickEvent(String actionName, String pageId) {
        return new ControlClickEventModelBuilder.Builder("analytics.useraction.tab_click", actionName, pageId, null);
    }

    /**
     * Unlike the other factories, the caller supplies the event type. A null eventType logs an
     * error and returns null instead of a builder, so callers must check the result before
     * chaining on it.
     */
    public synchronized static ControlClickEventModelBuilder.Builder trackClickEvent(String eventType, String buttonLabel, String pageName) {
        if (eventType != null) {
            return new ControlClickEventModelBuilder.Builder(eventType,
                    buttonLabel,
                    pageName);
        }

        // No exception is thrown; this log line is the only trace of the rejected call.
        AnalyticsSdkLog.e("trackClickEvent called with null eventType");

        return null;
    }

    /**
     * Same null handling as the three-argument form. pageName and pageId go to the constructor's
     * third and fourth slots.
     */
    public synchronized static ControlClickEventModelBuilder.Builder trackClickEvent(String eventType, String buttonLabel, String pageName, String pageId) {
        if (eventType != null) {
            return new ControlClickEventModelBuilder.Builder(eventType,
                    buttonLabel,
                    pageName,
                    pageId);
        }

        AnalyticsSdkLog.e("trackClickEvent called with null eventType");

        return null;
    }

    /**
     * The builder receives only the restricted-plan flag.
     */
    public synchronized static SubscriberDetailsEvent.Builder userInfoEvent(boolean isSelectedPlanRestricted) {
        return new SubscriberDetailsEvent.Builder(isSelectedPlanRestricted);
    }

    /**
     * The access token string goes to setTokenType. createLoginTransId, which takes no argument,
     * is called between the token and login-type setters, so this attempt takes no caller-supplied
     * id, unlike the other attempt events.
     */
    public synchronized static AnalyticsEventModelBuilder.Builder userLoginAttempt(String loginActivityClassName, String loginAccessToken) {
        return new AnalyticsEventModelBuilder.Builder("tmoid.asdk.login_attempt")
                .setTokenType(loginAccessToken).createLoginTransId().setLoginType(loginActivityClassName);
    }

    /**
     * The outcome takes an explicit duration through setDuration instead of calling eventDuration
     * with a shared key, and it does not call createLoginTransId. Both login events use the
     * "tmoid.asdk." prefix rather than "analytics.".
     */
    public synchronized static AnalyticsEventModelBuilder.Builder userLoginOutcome(String loginActivityClassName, String loginAccessToken, boolean loginStatus, Long duration) {
        return new AnalyticsEventModelBuilder.Builder("tmoid.asdk.login_outcome")
                .setLoginType(loginActivityClassName).setTokenType(loginAccessToken).setLoginSucceeded(loginStatus).setDuration(duration);
    }
}
