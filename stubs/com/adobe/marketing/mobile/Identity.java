// Stand-in for the Adobe Experience Platform mobile SDK: the Identity extension (visitor ids, URL visitor info).
package com.adobe.marketing.mobile;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Identity {
    private static volatile String experienceCloudId;
    public static final Map<String, String> SYNCED_IDS = new ConcurrentHashMap<>();

    private Identity() {
    }

    public static void registerExtension() throws InvalidInitException {
        Extensions.register("Identity");
    }

    public static void getExperienceCloudId(AdobeCallback<String> callback) {
        if (!ready(callback)) return;
        if (experienceCloudId == null) {
            experienceCloudId = UUID.randomUUID().toString().replace("-", "");
        }
        callback.call(experienceCloudId);
    }

    public static void appendVisitorInfoForURL(String url, AdobeCallback<String> callback) {
        if (!ready(callback)) return;
        getExperienceCloudId(ecid -> callback.call(url + (url.contains("?") ? "&" : "?")
                + "adobe_mc=MCMID%3D" + ecid + "%7CMCORGID%3D" + MobileCore.appId));
    }

    public static void syncIdentifier(String idType, String identifier, VisitorID.AuthenticationState state) {
        if (idType != null && !idType.isEmpty()) SYNCED_IDS.put(idType, identifier + "|" + state);
    }

    private static boolean ready(AdobeCallback<?> callback) {
        if (callback == null) return false;
        if (!Extensions.REGISTERED.contains("Identity") || MobileCore.appId == null) {
            if (callback instanceof AdobeCallbackWithError) {
                ((AdobeCallbackWithError<?>) callback).fail(AdobeError.EXTENSION_NOT_INITIALIZED);
            }
            return false;
        }
        return true;
    }
}
