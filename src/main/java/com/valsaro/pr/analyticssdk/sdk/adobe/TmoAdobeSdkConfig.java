/*
 * Builds the Adobe Mobile SDK setup from a JSON configuration and decides, for each client-side
 * event, whether it should be forwarded to Adobe. A Builder constructor parses the JSON into an
 * AdobeConfig and, when that config is enabled, configures MobileCore and registers the extensions
 * the config names; build() then hands the builder to this class, whose constructor copies its
 * results and starts MobileCore. At send time the state, action and candidate checks delegate to
 * the AdobeConfig, while eventHasNotBeenSentToAdobe keys each event by its type plus a configured
 * kind of UUID and counts sends per key to enforce a frequency cap. That counter map belongs to
 * the instance and lasts as long as it does.
 */
package com.valsaro.pr.analyticssdk.sdk.adobe;

import android.app.Application;

import com.adobe.marketing.mobile.Analytics;
import com.adobe.marketing.mobile.Campaign;
import com.adobe.marketing.mobile.Identity;
import com.adobe.marketing.mobile.InvalidInitException;
import com.adobe.marketing.mobile.Lifecycle;
import com.adobe.marketing.mobile.LoggingMode;
import com.adobe.marketing.mobile.MobileCore;
import com.adobe.marketing.mobile.MobilePrivacyStatus;
import com.adobe.marketing.mobile.Signal;
import com.adobe.marketing.mobile.UserProfile;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.AnalyticsEventWithPage;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.PageIdentity;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.PageViewReference;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction.ControlClick;
import com.valsaro.myaccount.events.pojos.collector.event.ClientSideEvent;
import com.valsaro.myaccount.events.pojos.collector.event.eventdata.BaseEventData;
import com.valsaro.pr.analyticssdk.sdk.activationid.ActivationId;
import com.valsaro.pr.analyticssdk.sdk.adobe.config_models.AdobeConfig;
import com.valsaro.pr.analyticssdk.sdk.adobe.config_models.AdobeEvent;
import com.valsaro.pr.analyticssdk.sdk.adobe.config_models.Conditions;
import com.valsaro.pr.analyticssdk.sdk.adobe.config_models.ShareCondition;
import com.valsaro.pr.analyticssdk.utils.AnalyticsSdkLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * Configuration object for initializing core adobe and extensions for adobe.
 * @see com.valsaro.pr.analyticssdk.sdk.event.TmoAnalyticsSdk
 *
 */
public class TmoAdobeSdkConfig {

    /**
     * The four UUID kinds a share condition may name; createAdobeTrackingUId switches on them, and
     * any other value gives an empty UUID part.
     */
    private static final String VIEW_UUID = "view_uuid";
    private static final String PAGE_UUID = "page_uuid";
    private static final String FETCH_UUID = "fetch_uuid";
    private static final String ACTIVATION_UUID = "activation_uuid";

    /**
     * Mutable send count for one tracking key, kept in adobeViewEvents so the count can be raised
     * in place without re-inserting the entry.
     */
    public class SentCounter {
        public int sentCount = 0;
    }

    /**
     * Kept so the share-feature getters can read the share flags, which are not copied into this
     * object.
     */
    private Builder builder;
    private boolean trackLifeCycleEvents = false;
    private String appId;
    private boolean trackIdentifiers = false;
    /**
     * Stays null when the Builder got null input or the JSON failed to parse, and every check
     * below then answers false.
     */
    public AdobeConfig adobeConfig = null;
    private String ipAddress;
    /**
     * Maps a tracking key (event type plus UUID) to how many times that event has been let
     * through; nothing in this class removes entries, so caps hold for the life of this instance.
     */
    private Map<String, SentCounter> adobeViewEvents = new HashMap<>();

    private TmoAdobeSdkConfig(Builder builder)
    {
        this.appId = builder.appId;
        this.trackIdentifiers = builder.trackIdentifiers;
        this.trackLifeCycleEvents = builder.trackLifeCycleEvents;
        this.builder = builder;
        this.adobeConfig = builder.adobeConfig;
        this.ipAddress = builder.ipAddress;

        // Extensions are registered in the Builder constructor, so they are already in place when
        // MobileCore starts here; start runs even when the config was disabled or missing, and any
        // failure is only logged.
        try {
            MobileCore.start(null);
        } catch (Exception ex) {
            AnalyticsSdkLog.e(ex.getLocalizedMessage());
        }
    }

    /**
     * Builder for {@link TmoAdobeSdkConfig}.
     */

    public static class Builder {

        private String appId;
        private boolean trackLifeCycleEvents;
        private boolean trackIdentifiers;
        private boolean shareAdvertisingId;
        private boolean shareUserLocation;
        private boolean shareIpAddress;
        private String ipAddress;
        private AdobeConfig adobeConfig = null;

        /**
         *
         * @param application : Main application instance.
         * @param configurationJson : Json string configuration
         */
        public Builder(Application application, String configurationJson)
        {
            // A null string leaves adobeConfig null and nothing is initialised; the resulting
            // config object reports itself as disabled.
            if (configurationJson != null)
            {
                Gson gson = new Gson();
                try {
                    // Gson returns null for empty input, in which case getEnabled throws and the
                    // catch below logs it as invalid configuration.
                    adobeConfig = gson.fromJson(configurationJson, AdobeConfig.class);
                    if (adobeConfig.getEnabled()) {
                        initializeAdobeAnalytics(application);
                    } else {
                        AnalyticsSdkLog.d("Adobe configuration not enabled.");
                    }
                } catch (Exception ex) {
                    AnalyticsSdkLog.e("Invalid configuration supplied.");
                }
            }
        }

        /**
         *
         * @param application : Main application instance.
         * @param rootElement : Json element configuration
         */
        public Builder(Application application, JsonElement rootElement)
        {
            // Same flow as the string constructor, for configuration already parsed into a JSON
            // tree.
            if (rootElement != null)
            {
                Gson gson = new Gson();
                try {
                    adobeConfig = gson.fromJson(rootElement, AdobeConfig.class);
                    if (adobeConfig.getEnabled()) {
                        initializeAdobeAnalytics(application);
                    } else {
                        AnalyticsSdkLog.d("Adobe configuration not enabled.");
                    }
                } catch (Exception ex) {
                    AnalyticsSdkLog.e("Invalid configuration supplied.");
                }
            }
        }

        /**
         * Order matters: the application and log level are set first, then privacy opt-in and the
         * app ID, and only then are extensions registered, each according to its own flag in the
         * config.
         */
        private void initializeAdobeAnalytics(Application application) {
            // init adobe mobile core
            MobileCore.setApplication(application);

            if (AnalyticsSdkLog.isDebugLoggingEnabled()) {
                MobileCore.setLogLevel(LoggingMode.ERROR);
            } else {
                MobileCore.setLogLevel(LoggingMode.ERROR);
            }
            MobileCore.setPrivacyStatus(MobilePrivacyStatus.OPT_IN);
            // The app ID is kept on the builder so build() can expose it through getAppId.
            appId = adobeConfig.getAppId();
            MobileCore.configureWithAppID(appId);

            shareUserLocation = adobeConfig.getShareUserLocation();
            shareIpAddress = adobeConfig.getShareIpAddress();
            shareAdvertisingId = adobeConfig.getShareAdvertisingId();
            // The address is looked up only when sharing is on, so ipAddress stays null otherwise.
            if (shareIpAddress) {
                ipAddress = ipAddress();
            }
            enableLifeCycleEvents(adobeConfig.getTrackLifecycleMetrics());
            registerAnalyticsExtension(adobeConfig.getRegisterAnalyticsExtension());
            registerIdentityExtension(adobeConfig.getRegisterIdentityExtension());
            registerLifeCycleExtension(adobeConfig.getRegisterLifecycleExtension());
            registerSignalExtension(adobeConfig.getRegisterSignalExtension());
            registerCampaignExtension(adobeConfig.getRegisterCampaignExtension());
            registerUserProfileExtension(adobeConfig.getRegisterUserProfileExtension());
        }

        /**
         * Walks every network interface and returns the first address that is neither loopback nor
         * link-local and is site-local, such as one in 10.x or 192.168.x; public addresses are
         * passed over, and null is returned when none matches or the interface list cannot be
         * read.
         */
        private String ipAddress() {

            try {
                Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                while (interfaces.hasMoreElements()) {
                    NetworkInterface iface = interfaces.nextElement();
                    Enumeration<InetAddress> addresses = iface.getInetAddresses();
                    while(addresses.hasMoreElements()) {
                        InetAddress addr = addresses.nextElement();
                        if (addr.isLoopbackAddress() || addr.isLinkLocalAddress()) {
                            continue;
                        }

                        if (addr.isSiteLocalAddress()) {
                            return addr.getHostAddress();
                        }
                    }
                }
            } catch (SocketException ex) {
                AnalyticsSdkLog.e(String.format("Exception is: %s", ex.toString()));
            }

            return null;
        }

        /**
         * @param trackLifeCycleEvents : Set whether or not to track life cycle events.
         * @return : Returns the same builder class.
         */
        public Builder enableLifeCycleEvents(boolean trackLifeCycleEvents) {
            this.trackLifeCycleEvents = trackLifeCycleEvents;
            return this;
        }

        /**
         * @param enabled : Set whether the analytics extension is active.
         * @return : Returns the same builder class.
         */
        public Builder registerAnalyticsExtension(boolean enabled) {

            // Registration errors are logged and swallowed, and the builder is returned either way
            // so setup continues with the remaining extensions.
            if (enabled) {
                try {
                    Analytics.registerExtension();
                } catch (InvalidInitException ex) {
                    AnalyticsSdkLog.e(ex.getLocalizedMessage());
                }
            }
            return this;
        }

        /**
         * @param enabled : Set whether the campaign extension is active.
         * @return : Returns the same builder class.
         */
        public Builder registerCampaignExtension(boolean enabled) {
            if (enabled) {
                try {
                    Campaign.registerExtension();
                } catch (InvalidInitException ex) {
                    AnalyticsSdkLog.e(ex.getLocalizedMessage());
                }
            }
            return this;
        }

        /**
         *
         * @param enabled : True identity extension will automatically be registered with the core.
         * @return : Returns the same builder class.
         */
        public Builder registerIdentityExtension(boolean enabled) {
            // The flag is stored whether or not registration succeeds, so isIdentifyEnabled
            // reflects the config rather than the outcome.
            this.trackIdentifiers = enabled;
            if (enabled) {
                try {
                    Identity.registerExtension();
                } catch (InvalidInitException ex) {
                    AnalyticsSdkLog.e(ex.getLocalizedMessage());
                }
            }
            return this;
        }

        /**
         * @param enabled : True life cycle extension will automatically be registered with the core.
         * @return : Returns the same builder class.
         */
        public Builder registerLifeCycleExtension(boolean enabled) {
            if (enabled) {
                try {
                    Lifecycle.registerExtension();
                } catch (InvalidInitException ex) {
                    AnalyticsSdkLog.e(ex.getLocalizedMessage());
                }
            }
            return this;
        }

        /**
         * @param enabled : True signal extension will automatically be registered with the core.
         * @return : Returns the same builder class.
         */
        public Builder registerSignalExtension(boolean enabled) {
            if (enabled) {
                try {
                    Signal.registerExtension();
                } catch (InvalidInitException ex) {
                    AnalyticsSdkLog.e(ex.getLocalizedMessage());
                }
            }
            return this;
        }

        /**
         * @param enabled : True user profile extension will automatically be registered with the core.
         * @return : Returns the same builder class.
         */
        public Builder registerUserProfileExtension(boolean enabled) {
            if (enabled) {
                try {
                    UserProfile.registerExtension();
                } catch (InvalidInitException ex) {
                    AnalyticsSdkLog.e(ex.getLocalizedMessage());
                }
            }
            return this;
        }

        /**
         * @return : Returns a new configuration object initialized with the parameters passed in the builder class.
         */
        public TmoAdobeSdkConfig build()
        {
            // Hands this builder to the private constructor, which copies its fields and starts
            // MobileCore.
            return new TmoAdobeSdkConfig(this);
        }

        public boolean isShareUserLocation() {
            return shareUserLocation;
        }

        public boolean isShareIpAddress() {
            return shareIpAddress;
        }

        public boolean isShareAdvertisingId() {
            return shareAdvertisingId;
        }
    }

    /**
     * The three share-feature checks read the builder's flags, which hold the values copied from
     * the config during initialisation and stay false when setup never ran.
     */
    public boolean shareUserLocationFeatureEnabled() {
        return builder.isShareUserLocation();
    }

    public boolean shareUserIPAddressFeatureEnabled() {
        return builder.isShareIpAddress();
    }

    public boolean shareAdvertisingIDFeatureEnabled() {
        return builder.isShareAdvertisingId();
    }

    /**
     * Retrieves the configured adobe application id.
     * @return : Returns the adobe application ID from the configuration json
     */
    public String getAppId() {
        return appId;
    }

    /**
     * Retrieves the configured IP Address.
     * @return : Returns the device's site-local IP address when IP address sharing is enabled
     */
    public String getIpAddress() {
        // Null unless IP sharing was enabled and a site-local address was found.
        return ipAddress;
    }

    /**
     * Checks whether we have enabled life cycle event logging.
     * @return Returns an indication of whether we need to track life cycle events
     */
    public boolean getTrackLifeCycleEvents() {
        return trackLifeCycleEvents;
    }

    /**
     * Sets the enabled state of the adobe extension
     * @param enabled : True will cause the extension to be enabled
     */
    public void setEnabled(boolean enabled) {
        // A no-op when no configuration was parsed, so isEnabled keeps returning false in that
        // case.
        if (adobeConfig != null) {
            adobeConfig.setEnabled(enabled);
        }
    }

    /**
     * Checks whether the identity extension is enabled
     * @return Returns an indication whether we should track identifiers
     */
    public boolean isIdentifyEnabled() {
        return trackIdentifiers;
    }


    /**
     * Checks whether adobe tracking is enabled
     * @return Returns an indication whether we are tracking any events using Adobe lib.
     */
    public boolean isEnabled() {
        if (adobeConfig != null) {
            return adobeConfig.getEnabled();
        }
        return false;
    }

    public boolean isStateEvent(ClientSideEvent event) {
        if (adobeConfig != null)
            return adobeConfig.isStateEvent(event);
        return false;
    }

    public boolean isActionEvent(ClientSideEvent event) {
        if (adobeConfig != null)
            return adobeConfig.isActionEvent(event);
        return false;
    }

    /**
     * Has a side effect: when the config accepts the event, eventHasNotBeenSentToAdobe raises its
     * send counter, so each call counts as one send toward the frequency cap.
     */
    public boolean isAdobeCandidateEvent(ClientSideEvent event) {
        if (adobeConfig != null && adobeConfig.isCandidateAdobeEvent(event))
            return eventHasNotBeenSentToAdobe(event);
        return false;
    }

    /**
     * Looks up a public no-argument getCampaignId on the event data by reflection, because
     * BaseEventData itself is not used to expose it; true only when it returns a non-empty String.
     */
    public boolean eventHasCampaignId(ClientSideEvent event) {
        final String campaignStr = "InvocationTargetException trying to check for Campiagn.";
        String errTxt = "";
        Object campaign = null;
        boolean rt = false;

        try {
            Class<?> eventDataClass = event.getEventData().getClass();
            Method method = eventDataClass.getMethod("getCampaignId");
            campaign = method.invoke(event.getEventData());
            if (campaign != null && campaign instanceof String && ((String) campaign).length() > 0) {
                rt = true;
            }
        } catch(NoSuchMethodException ex) {
            rt = false;
        } catch (SecurityException ex) {
            errTxt = "Security exception try to test for campaign id. Should not happen.";
            rt = false;
        } catch (IllegalAccessException ex) {
            errTxt = "IllegalAccesssException checking for Campaign id.";
            rt = false;
        } catch (InvocationTargetException ex) {
            errTxt = campaignStr;
            rt = false;
        }

        if (!errTxt.isEmpty()) {
            AnalyticsSdkLog.e(errTxt);
        }

        return rt;
    }

    /**
     * Returns true when the event may be sent and records the send. With the share condition
     * disabled every call returns true without counting. Otherwise, with frequency 2, the first
     * call stores a counter of 1 and returns true, the second raises it to 2 and returns true, and
     * the third finds 2 not below 2 and returns false.
     */
    public boolean eventHasNotBeenSentToAdobe (ClientSideEvent event) {
        if (event == null || adobeConfig == null) {
            return false;
        }

        boolean rt = false;
        String eventId = null;

        AdobeEvent adobeEventConfig = adobeConfig.getAdobeEventForEvent(event);

        if (adobeEventConfig != null) {
            ShareCondition shareCondition = adobeEventConfig.getShareCondition();
            if (!shareCondition.getEnable()) {
                rt = true;
            } else {
                Conditions conditions = shareCondition.getConditions();
                // Missing conditions make the event unsendable: rt stays false.
                if (conditions == null) {
                    AnalyticsSdkLog.e("Event created without conditions. Probably should not happen.");
                } else {
                    String uuidType = conditions.getUuidType();
                    // The key may be null when the UUID kind is null; a HashMap accepts that, so
                    // all such events share one counter.
                    eventId = createAdobeTrackingUId(event, uuidType);
                    if (adobeViewEvents.containsKey(eventId)) {
                        SentCounter sentCounter = adobeViewEvents.get(eventId);
                        if (sentCounter.sentCount < conditions.getFrequency()) {
                            sentCounter.sentCount += 1;
                            rt = true;
                        } else {
                            rt = false;
                            AnalyticsSdkLog.d("Event already sent. eventId: " + eventId);
                        }
                    } else {
                        // A new key is always let through once, even when the configured frequency
                        // is 0 or less.
                        SentCounter sentCounter = new SentCounter();
                        sentCounter.sentCount = 1;
                        adobeViewEvents.put(createAdobeTrackingUId(event, uuidType), sentCounter);
                        rt = true;
                    }
                }
            }
        } else {
            AnalyticsSdkLog.e("Probably reached and error situation here since we should have weeded this event before this point.");
        }

        return rt;
    }

    /**
     * Builds a key of the form "<eventType>-<uuid>". For example, with VIEW_UUID, a view UUID
     * "v1", campaign "c9" and a ControlClick named "buy", the key is "<eventType>-v1-c9-buy".
     * Missing data yields "<eventType>-" for the view, fetch and unknown kinds, while a null page
     * UUID gives "<eventType>-null" through String.format.
     */
    private String createAdobeTrackingUId(ClientSideEvent event, String cseType) {

        if (event == null || event.getEventType() == null || cseType == null) {
            AnalyticsSdkLog.e("Null cseType should not happen.");
            return null;
        }
        BaseEventData eventData = event.getEventData();
        String uuid = "";
        switch(cseType) {
            case VIEW_UUID: {
                // Events without page data keep the empty UUID, so every such event of one type
                // shares a single counter.
                if (AnalyticsEventWithPage.class.isInstance(eventData)) {
                    AnalyticsEventWithPage pageEvent = (AnalyticsEventWithPage) eventData;
                    uuid = pageEvent.getSourcePageViewReference().getViewUuid();
                    // Appending the campaign and control name lets different campaigns or controls
                    // on the same view be counted separately.
                    if (pageEvent.getCampaignId() != null) {
                        uuid = String.format("%s-%s", uuid, pageEvent.getCampaignId());
                    }

                    if (eventData instanceof ControlClick) {
                        ControlClick buttonEvent = (ControlClick) eventData;
                        uuid = String.format("%s-%s", uuid, buttonEvent.getControlName());
                    }
                }
            }
            break;
            case FETCH_UUID: {
                PageIdentity pageIdentity = getPageIdentityFrom(eventData);
                if (pageIdentity != null) {
                    uuid = pageIdentity.getFetchUuid();
                }
            }
            break;
            case PAGE_UUID:
                uuid = getPageUuid(eventData);
                break;
            case ACTIVATION_UUID: {
                // Every event of a type shares the one activation UUID, so this kind caps sends
                // per type for the whole activation.
                ActivationId activationId = ActivationId.getInstance();
                uuid = activationId.getActivationUuid().toString();
            }
            break;
            default:
                uuid = "";
            break;
        }
        return String.format("%s-%s", event.getEventType(), uuid);
    }



    /**
     * Calls a public getPageIdentity on the event data by reflection; a missing method is logged
     * here, unlike in eventHasCampaignId, and any failure or non-PageIdentity result yields null.
     */
    private PageIdentity getPageIdentityFrom(BaseEventData eventData) {
        final String campaignStr = "InvocationTargetException trying to check for Campiagn.";
        String errTxt = "";

        if (eventData != null) {
            try {
                Method method = eventData.getClass().getMethod("getPageIdentity");
                Object obj = method.invoke(eventData);
                if (obj != null && obj instanceof PageIdentity) {
                    return (PageIdentity) obj;
                }
            } catch (NoSuchMethodException ex) {
                errTxt = "No such method exception.";
            } catch (SecurityException ex) {
                errTxt = "Security exception try to test for campaign id. Should not happen.";
            } catch (IllegalAccessException ex) {
                errTxt = "IllegalAccesssException checking for Campaign id.";
            } catch (InvocationTargetException ex) {
                errTxt = campaignStr;
            }
            if (!errTxt.isEmpty()) {
                AnalyticsSdkLog.e(errTxt);
            }
        }
        return null;
    }


    /**
     * Same reflective lookup as getPageIdentityFrom, for getSourcePageViewReference.
     */
    private PageViewReference getPageViewReference(BaseEventData eventData) {
        final String campaignStr = "InvocationTargetException trying to check for Campiagn.";
        String errTxt = "";

        if (eventData != null) {
            try {
                Method method = eventData.getClass().getMethod("getSourcePageViewReference");
                Object obj = method.invoke(eventData);
                if (obj != null && obj instanceof PageViewReference) {
                    return (PageViewReference) obj;
                }
            } catch (NoSuchMethodException ex) {
                errTxt = "No such method exception.";
            } catch (SecurityException ex) {
                errTxt = "Security exception try to test for campaign id. Should not happen.";
            } catch (IllegalAccessException ex) {
                errTxt = "IllegalAccesssException checking for Campaign id.";
            } catch (InvocationTargetException ex) {
                errTxt = campaignStr;
            }
            if (!errTxt.isEmpty()) {
                AnalyticsSdkLog.e(errTxt);
            }
        }
        return null;
    }

    /**
     * Prefers the page identity's page UUID and falls back to the source page view reference; when
     * the first getter is absent an error is logged before the fallback is tried, and null means
     * neither source is available.
     */
    private String getPageUuid(BaseEventData eventData) {
        PageIdentity pageIdentity = getPageIdentityFrom(eventData);
        if (pageIdentity != null) {
            return pageIdentity.getPageUuid();
        }

        PageViewReference pageViewRef = getPageViewReference(eventData);
        if (pageViewRef != null) {
            return pageViewRef.getPageUuid();
        }

        return null;
    }
}
