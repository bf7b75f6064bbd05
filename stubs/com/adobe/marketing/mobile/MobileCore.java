// Stand-in for the Adobe Experience Platform mobile SDK (core): keeps the configuration and records what is tracked.
package com.adobe.marketing.mobile;

import android.app.Application;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MobileCore {
    /** One call the SDK received: its kind (action, state, lifecycleStart, ...), name and context data. */
    public static final class Tracked {
        public final String kind;
        public final String name;
        public final Map<String, String> data;

        Tracked(String kind, String name, Map<String, String> data) {
            this.kind = kind;
            this.name = name;
            this.data = data == null ? Collections.emptyMap() : Collections.unmodifiableMap(new HashMap<>(data));
        }
    }

    static volatile Application application;
    static volatile String appId;
    static volatile boolean started;
    private static volatile LoggingMode logLevel = LoggingMode.ERROR;
    private static volatile MobilePrivacyStatus privacyStatus = MobilePrivacyStatus.UNKNOWN;
    private static volatile String pushIdentifier;
    private static volatile String advertisingIdentifier;
    private static final List<Tracked> TRACKED = new CopyOnWriteArrayList<>();

    private MobileCore() {
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static void setLogLevel(LoggingMode mode) {
        logLevel = mode;
    }

    public static LoggingMode getLogLevel() {
        return logLevel;
    }

    public static void setPrivacyStatus(MobilePrivacyStatus status) {
        privacyStatus = status;
    }

    public static void configureWithAppID(String id) {
        appId = id;
    }

    public static void start(AdobeCallback<?> callback) {
        started = true;
        if (callback != null) callback.call(null);
    }

    public static void trackAction(String action, Map<String, String> contextData) {
        record("action", action, contextData);
    }

    public static void trackState(String state, Map<String, String> contextData) {
        record("state", state, contextData);
    }

    public static void lifecycleStart(Map<String, String> additionalContextData) {
        record("lifecycleStart", null, additionalContextData);
    }

    public static void lifecyclePause() {
        record("lifecyclePause", null, null);
    }

    public static void setAdvertisingIdentifier(String id) {
        advertisingIdentifier = id;
    }

    public static void setPushIdentifier(String id) {
        pushIdentifier = id;
    }

    public static void collectPii(Map<String, String> data) {
        record("collectPii", null, data);
    }

    /** What was tracked, in order; hits are dropped unless the SDK is configured, started and opted in. */
    public static List<Tracked> getTracked() {
        return Collections.unmodifiableList(TRACKED);
    }

    public static String getAdvertisingIdentifier() {
        return advertisingIdentifier;
    }

    public static String getPushIdentifier() {
        return pushIdentifier;
    }

    private static void record(String kind, String name, Map<String, String> data) {
        if (appId != null && started && privacyStatus != MobilePrivacyStatus.OPT_OUT) {
            TRACKED.add(new Tracked(kind, name, data));
        }
    }
}
