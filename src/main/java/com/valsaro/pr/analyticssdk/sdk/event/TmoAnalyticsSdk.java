/*
 * Process-wide analytics entry point. It holds one lazily created instance, identity values kept
 * in static fields, and a static set of providers to which events, lifecycle calls, advertising
 * ids and cloud id requests are fanned out. Each initializer checks the INTERNET permission,
 * creates the instance once, sends a software event and gets the EventCollector. The config-taking
 * initializers also build the config-backed provider, register it and request the experience cloud
 * id. The Adobe-specific instance methods only forward to that provider, so initialize must run
 * with a config before them; otherwise they log and return.
 */
package com.valsaro.pr.analyticssdk.sdk.event;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.adobe.marketing.mobile.AdobeError;
import com.adobe.marketing.mobile.MobileCore;
import com.adobe.marketing.mobile.VisitorID;
import com.google.gson.JsonElement;
import com.valsaro.myaccount.events.pojos.collector.event.ClientSideEvent;
import com.valsaro.pr.analyticssdk.sdk.AnalyticsUrlEncodeCallback;
import com.valsaro.pr.analyticssdk.sdk.ExperienceCloudIdCallback;
import com.valsaro.pr.analyticssdk.sdk.adobe.TmoAdobeSdkConfig;
import com.valsaro.pr.analyticssdk.sdk.adobe.TmoAdobeSdkProvider;
import com.valsaro.pr.analyticssdk.sdk.event.schemabuilders.TmoAnalytics;
import com.valsaro.pr.analyticssdk.utils.AnalyticsSdkLog;
import com.valsaro.pr.analyticssdk.utils.Utils;
import com.valsaro.pr.eventcollector.EventCollector;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TmoAnalyticsSdk {

    private static final String TAG = "TmoAnalyticsSdk";
    /**
     * Null until the first initializer call; getInstance() returns null before that.
     */
    private static volatile TmoAnalyticsSdk tmoAnalytics;
    /**
     * Holds the application context of the first initializer call, or null before any call.
     */
    public static Context context;

    /**
     * Process-wide identity values written by the static setters below, shared by every caller
     * regardless of the instance.
     */
    private static String tmoidString;
    private static String accessToken;
    private static String registrationID;
    private static String experienceCloudId;
    private static boolean doNotSellFlag;
    private static JsonElement config;
    /**
     * A random UUID generated once when the class loads, the same for the life of the process.
     */
    private static final String transactionId;
    /**
     * Static set that every fan-out method iterates; it is filled only through registerProvider.
     */
    private static HashSet<TmoAnalyticsProvider> providers;

    /**
     * Set only by the initializers that take a config, and left null by initialize(Context), which
     * is why every instance method checks them first.
     */
    private TmoAdobeSdkConfig tmoAdobeSdkConfig;
    private TmoAdobeSdkProvider tmoAdobeSdkProvider;

    static {
        transactionId = UUID.randomUUID().toString();
        providers = new HashSet<>();
        experienceCloudId = null;
    }

    /**
     * Keeps the application context rather than the context passed in, so the static field does
     * not hold an Activity or other short-lived context.
     */
    private TmoAnalyticsSdk(Context context) {
        TmoAnalyticsSdk.context = context.getApplicationContext();
        tmoAdobeSdkConfig = null;
        tmoAdobeSdkProvider = null;
    }

    private TmoAnalyticsSdk() {
        tmoAdobeSdkConfig = null;
        tmoAdobeSdkProvider = null;
    }


    @Deprecated
    public static void getTmoAnalytics (Context context) {
        synchronized (TmoAnalyticsSdk.class) {
            // Checked on every call, even after the instance exists, so a caller without the
            // permission always gets IllegalArgumentException.
            if (!Utils.hasPermission(context, Manifest.permission.INTERNET)) {
                throw new IllegalArgumentException("INTERNET permission is required.");
            }
            // Only the first successful call gets past this check; later calls skip the creation,
            // the software event and the collector lookup.
            if (tmoAnalytics == null) {
                synchronized (TmoAnalyticsSdk.class) {
                    if (tmoAnalytics == null) {
                        tmoAnalytics = new TmoAnalyticsSdk(context);

                        try {
                            // Reports the app's package name and version name once per process; if
                            // the package lookup fails, the error is logged and setup continues
                            // without this event.
                            TmoAnalytics.softwareEvent(context.getPackageName(), context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName, context).build();
                        } catch (PackageManager.NameNotFoundException e) {
                            AnalyticsSdkLog.e("NameNotFoundException occurred");
                            e.printStackTrace();
                        }

                        EventCollector eventCollector = EventCollector.getEventCollector(context);
                    }
                }
            }
        }
    }

    /**
     * Sets up the instance without a config, so no provider is registered and the provider fan-out
     * methods do nothing until a config initializer runs.
     */
    public static void initialize(Context context) {
        synchronized (TmoAnalyticsSdk.class) {
            if (!Utils.hasPermission(context, Manifest.permission.INTERNET)) {
                throw new IllegalArgumentException("INTERNET permission is required.");
            }
            if (tmoAnalytics == null) {
                synchronized (TmoAnalyticsSdk.class) {
                    if (tmoAnalytics == null) {
                        tmoAnalytics = new TmoAnalyticsSdk(context);

                        try {
                            TmoAnalytics.softwareEvent(context.getPackageName(), context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName, context).build();
                        } catch (PackageManager.NameNotFoundException e) {
                            AnalyticsSdkLog.e("NameNotFoundException occurred");
                            e.printStackTrace();
                        }

                        EventCollector eventCollector = EventCollector.getEventCollector(context);
                    }
                }
            }
        }
    }


    @Deprecated
    public static void getTmoAnalytics(Application application, String config) {
        synchronized (TmoAnalyticsSdk.class) {
            if (!Utils.hasPermission(application, Manifest.permission.INTERNET)) {
                throw new IllegalArgumentException("INTERNET permission is required.");
            }
            if (tmoAnalytics == null) {
                synchronized (TmoAnalyticsSdk.class) {
                    if (tmoAnalytics == null) {
                        tmoAnalytics = new TmoAnalyticsSdk(application.getApplicationContext());

                        try {
                            TmoAnalytics.softwareEvent(application.getPackageName(), application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName, application).build();
                        } catch (PackageManager.NameNotFoundException e) {
                            AnalyticsSdkLog.e(e.getLocalizedMessage());
                            e.printStackTrace();
                        }

                        EventCollector eventCollector = EventCollector.getEventCollector(application);
                    }
                }
            }

            // Runs on every call with a non-null config, even when the instance already existed.
            // Each run replaces the config and provider fields and adds the new provider to the
            // set; earlier providers are not removed here.
            if (tmoAnalytics != null && config != null) {
                tmoAnalytics.tmoAdobeSdkConfig = new TmoAdobeSdkConfig.Builder(application, config).build();
                tmoAnalytics.tmoAdobeSdkProvider = new TmoAdobeSdkProvider(tmoAnalytics.tmoAdobeSdkConfig);
                getInstance().registerProvider(tmoAnalytics.tmoAdobeSdkProvider);
                // Asks the new provider for the cloud id with no callback, so nothing is reported
                // back to the caller.
                getExperienceCloudId(null);
            }
        }
    }

    public static void initialize(Application application, String config) {
        synchronized (TmoAnalyticsSdk.class) {
            if (!Utils.hasPermission(application, Manifest.permission.INTERNET)) {
                throw new IllegalArgumentException("INTERNET permission is required.");
            }
            if (tmoAnalytics == null) {
                synchronized (TmoAnalyticsSdk.class) {
                    if (tmoAnalytics == null) {
                        tmoAnalytics = new TmoAnalyticsSdk(application.getApplicationContext());

                        try {
                            TmoAnalytics.softwareEvent(application.getPackageName(), application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName, application).build();
                        } catch (PackageManager.NameNotFoundException e) {
                            AnalyticsSdkLog.e(e.getLocalizedMessage());
                            e.printStackTrace();
                        }

                        EventCollector eventCollector = EventCollector.getEventCollector(application);
                    }
                }
            }

            if (tmoAnalytics != null && config != null) {
                tmoAnalytics.tmoAdobeSdkConfig = new TmoAdobeSdkConfig.Builder(application, config).build();
                tmoAnalytics.tmoAdobeSdkProvider = new TmoAdobeSdkProvider(tmoAnalytics.tmoAdobeSdkConfig);
                getInstance().registerProvider(tmoAnalytics.tmoAdobeSdkProvider);
                getExperienceCloudId(null);
            }
        }
    }


    @Deprecated
    public static void getTmoAnalytics(Application application, JsonElement config) {
        synchronized (TmoAnalyticsSdk.class) {
            if (!Utils.hasPermission(application, Manifest.permission.INTERNET)) {
                throw new IllegalArgumentException("INTERNET permission is required.");
            }

            if (tmoAnalytics == null) {
                synchronized (TmoAnalyticsSdk.class) {
                    if (tmoAnalytics == null) {
                        tmoAnalytics = new TmoAnalyticsSdk(application.getApplicationContext());

                        try {
                            TmoAnalytics.softwareEvent(application.getPackageName(), application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName, application).build();
                        } catch (PackageManager.NameNotFoundException e) {
                            AnalyticsSdkLog.e(e.getLocalizedMessage());
                        }

                        EventCollector eventCollector = EventCollector.getEventCollector(application);
                    }
                }
            }

            if (tmoAnalytics != null && config != null) {
                tmoAnalytics.tmoAdobeSdkConfig = new TmoAdobeSdkConfig.Builder(application, config).build();
                tmoAnalytics.tmoAdobeSdkProvider = new TmoAdobeSdkProvider(tmoAnalytics.tmoAdobeSdkConfig);
                getInstance().registerProvider(tmoAnalytics.tmoAdobeSdkProvider);
                getExperienceCloudId(null);
            }
        }
    }

    /**
     * Same flow as the String-config variant, except that a NameNotFoundException only logs its
     * message.
     */
    public static void initialize(Application application, JsonElement config) {
        synchronized (TmoAnalyticsSdk.class) {
            if (!Utils.hasPermission(application, Manifest.permission.INTERNET)) {
                throw new IllegalArgumentException("INTERNET permission is required.");
            }

            if (tmoAnalytics == null) {
                synchronized (TmoAnalyticsSdk.class) {
                    if (tmoAnalytics == null) {
                        tmoAnalytics = new TmoAnalyticsSdk(application.getApplicationContext());

                        try {
                            TmoAnalytics.softwareEvent(application.getPackageName(), application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionName, application).build();
                        } catch (PackageManager.NameNotFoundException e) {
                            AnalyticsSdkLog.e(e.getLocalizedMessage());
                        }

                        EventCollector eventCollector = EventCollector.getEventCollector(application);
                    }
                }
            }

            if (tmoAnalytics != null && config != null) {
                tmoAnalytics.tmoAdobeSdkConfig = new TmoAdobeSdkConfig.Builder(application, config).build();
                tmoAnalytics.tmoAdobeSdkProvider = new TmoAdobeSdkProvider(tmoAnalytics.tmoAdobeSdkConfig);
                getInstance().registerProvider(tmoAnalytics.tmoAdobeSdkProvider);
                getExperienceCloudId(null);
            }
        }
    }

    /**
     * Adds the provider to the static set and returns the singleton, not necessarily the receiver;
     * since the set is static, it is shared by all callers.
     */
    public TmoAnalyticsSdk registerProvider(TmoAnalyticsProvider provider) {
        providers.add(provider);
        return tmoAnalytics;
    }

    /**
     * These getters return whatever the matching setter last stored, or null if that setter has
     * never been called.
     */
    public static String getAccessToken() {
        synchronized (TmoAnalytics.class) {
            return accessToken;
        }
    }

    public static String getRegistrationID() {
        synchronized (TmoAnalytics.class) {
            return registrationID;
        }
    }

    public static String getTmoidString() {
        synchronized (TmoAnalytics.class) {
            return tmoidString;
        }
    }

    /**
     * A cached id is returned through the callback at once. Otherwise each registered provider is
     * asked with the same callback, and with no providers the callback receives
     * AdobeError.UNEXPECTED_ERROR. A null callback means nothing is reported in any case.
     */
    public static void getExperienceCloudId(ExperienceCloudIdCallback callback) {
        synchronized (TmoAnalyticsSdk.class) {
            if (experienceCloudId == null) {
                if (providers.size() > 0) {
                    for (TmoAnalyticsProvider provider : providers) {
                        provider.fetchExperienceCloudId(callback);
                    }
                } else {
                    if (callback != null) {
                        callback.fail(AdobeError.UNEXPECTED_ERROR);
                    }
                }
            } else {
                if (callback != null) {
                    callback.experienceCloudId(experienceCloudId);
                }
            }
        }
    }

    /**
     * Forwards only when a config exists, the identity extension flag is on and a provider exists.
     * For example, if the flag is true and the provider is null, it logs "IdentityExtension: true"
     * and then "tmoAdobeSdkProvider is null".
     */
    public void setSyncIdentifier(String idType, String identifier, VisitorID.AuthenticationState authenticationState) {
        if (tmoAdobeSdkConfig == null || tmoAdobeSdkConfig.adobeConfig == null) {
            AnalyticsSdkLog.e("tmoAdobeSdkConfig or tmoAdobeSdkConfig.adobeConfig is null");
            return;
        }
        boolean registerIdentityExtension = tmoAdobeSdkConfig.adobeConfig.getRegisterIdentityExtension();
        if (registerIdentityExtension && tmoAnalytics != null && tmoAdobeSdkConfig != null) {
            if (tmoAdobeSdkProvider != null) {
                tmoAdobeSdkProvider.setSyncIdentifier(idType, identifier, authenticationState);
                return;
            }
        }

        AnalyticsSdkLog.e(String.format("SyncIdentifier is not called. IdentityExtension: %b", tmoAdobeSdkConfig.adobeConfig.getRegisterIdentityExtension()));
        if (tmoAdobeSdkProvider == null) {
            AnalyticsSdkLog.e("tmoAdobeSdkProvider is null");
        }
    }

    /**
     * Uses the same guards as setSyncIdentifier, but keyed on the campaign extension flag, and
     * passes the intent and action through unchanged.
     */
    public void trackingNotifications(Intent intent, int action) {
        if (tmoAdobeSdkConfig == null || tmoAdobeSdkConfig.adobeConfig == null) {
            AnalyticsSdkLog.e("tmoAdobeSdkConfig or tmoAdobeSdkConfig.adobeConfig is null");
            return;
        }

        boolean registerCampaignExtension = tmoAdobeSdkConfig.adobeConfig.getRegisterCampaignExtension();
        if (registerCampaignExtension && tmoAnalytics != null && tmoAdobeSdkConfig != null) {
            if (tmoAdobeSdkProvider != null) {
                tmoAdobeSdkProvider.trackingNotifications(intent, action);
                return;
            }
        }

        AnalyticsSdkLog.e(String.format("trackingNotifications is not called. CampaignExtension: %b", tmoAdobeSdkConfig.adobeConfig.getRegisterCampaignExtension()));
        if (tmoAdobeSdkProvider == null) {
            AnalyticsSdkLog.e("tmoAdobeSdkProvider is null");
        }
    }


    /**
     * Requires both the signal and the analytics extension flags; if either is off, the data is
     * dropped after logging both flag values.
     */
    public void collectPII(Map<String, String> data){
        if (tmoAdobeSdkConfig != null && tmoAdobeSdkConfig.adobeConfig != null) {
            if (tmoAdobeSdkConfig.adobeConfig.getRegisterSignalExtension() && tmoAdobeSdkConfig.adobeConfig.getRegisterAnalyticsExtension() && tmoAnalytics != null && tmoAdobeSdkProvider != null) {
                tmoAdobeSdkProvider.collectPII(data);
            } else {
                AnalyticsSdkLog.e(String.format("collectPII is not called. SignalExtension: %b, AnalyticsExtension: %b", tmoAdobeSdkConfig.adobeConfig.getRegisterSignalExtension(), tmoAdobeSdkConfig.adobeConfig.getRegisterAnalyticsExtension()));

                if (tmoAdobeSdkProvider == null) {
                    AnalyticsSdkLog.e("tmoAdobeSdkProvider is null");
                }
            }
        } else {
            AnalyticsSdkLog.e("tmoAdobeSdkConfig or tmoAdobeSdkConfig.adobeConfig is null");
        }
    }

    /**
     * Providers form the outer loop, so each provider receives the whole list in order; two
     * providers and three events make six calls. An empty list or an empty provider set sends
     * nothing.
     */
    public static void sendEventToAdobe(List<ClientSideEvent> outcomingMessages) {

        if (providers.size() > 0) {
            for (TmoAnalyticsProvider provider : providers) {
                for (ClientSideEvent clientSideEvent : outcomingMessages) {
                    provider.sendEventToAdobe(clientSideEvent);
                }
            }
        }
    }

    public static TmoAnalyticsSdk getInstance() {
        return tmoAnalytics;
    }

    public TmoAdobeSdkProvider getAdobeSdkProvider() {
        return tmoAdobeSdkProvider;
    }

    /**
     * Only stored here; getDoNotSell returns it.
     */
    public static void setDoNotSell(boolean valueDoNotSell) {
        doNotSellFlag = valueDoNotSell;
    }

    public static boolean getDoNotSell() {
        return doNotSellFlag;
    }

    /**
     * Passes the id unchanged to each registered provider; with no providers it does nothing.
     */
    public static void sendAdvertisingInfo(String advertiseId) {
        if (providers.size() > 0) {
            for (TmoAnalyticsProvider provider : providers) {
                provider.sendAdvertisingInfo(advertiseId);
            }
        }
    }

    /**
     * new String throws NullPointerException for a null id before anything is stored. An empty id
     * is stored but not passed to MobileCore as the push identifier.
     */
    public static void setRegistrationID(String regId) {
        synchronized (TmoAnalytics.class) {
            registrationID = new String(regId);
            if (!regId.isEmpty()) {
                MobileCore.setPushIdentifier(registrationID);
            }

        }
    }

    /**
     * Static synchronized, so it locks TmoAnalyticsSdk.class. The provider encodes the URL only
     * when the instance, config and provider all exist and the config is enabled; every other case
     * logs the reason.
     */
    public static synchronized void updateWebViewURL(String url, AnalyticsUrlEncodeCallback callback) {
        if (tmoAnalytics != null && tmoAnalytics.tmoAdobeSdkConfig != null && tmoAnalytics.tmoAdobeSdkProvider != null) {
            if (tmoAnalytics.tmoAdobeSdkConfig.isEnabled()) {
                tmoAnalytics.tmoAdobeSdkProvider.encodeURL(url, callback);
                return;
            } else {
                AnalyticsSdkLog.e("AdobeSdkConfig is not enabled");
            }
        } else {
            if (tmoAnalytics == null) {
                AnalyticsSdkLog.e("tmoAnalytics is null");
            }

            if (tmoAnalytics != null && tmoAnalytics.tmoAdobeSdkConfig == null) {
                AnalyticsSdkLog.e("tmoAdobeSdkConfig is null");
            }

            if (tmoAnalytics != null && tmoAnalytics.tmoAdobeSdkProvider == null) {
                AnalyticsSdkLog.e("tmoAdobeSdkProvider is null");
            }
        }
        // Fallback path: the callback receives the URL unchanged, so callers always get an answer
        // even when encoding is unavailable.
        if (callback != null) {
            callback.encodedUrl(url);
        }
    }

    /**
     * A null token throws NullPointerException and leaves the earlier token in place.
     */
    public static void setTmoAccessToken(String access_token) {
        synchronized (TmoAnalytics.class) {
            accessToken = new String(access_token);
        }
    }

    /**
     * Once set to a non-null value, getExperienceCloudId answers from this cache without asking
     * providers; setting null sends the next request to the providers again.
     */
    public static void setExperienceCloudId(String expCloudId) {
        synchronized (TmoAnalytics.class) {
            experienceCloudId = expCloudId;
        }
    }

    public static void setTmoidString(String tmoid) {
        synchronized (TmoAnalytics.class) {
            tmoidString = new String(tmoid);
        }
    }

    /**
     * Passes the type and parameter map unchanged to each registered provider; with no providers
     * it does nothing.
     */
    public static void sendLifeCycleEvent(String type, Map<String, String> eventParms) {
        if (providers.size() > 0) {
            for (TmoAnalyticsProvider provider : providers) {
                provider.sendLifeCycleEvent(type, eventParms);
            }
        }
    }

    public static Context getContext() {
        return context;
    }


}
