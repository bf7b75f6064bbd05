package com.valsaro.pr.analyticssdk.sdk.event;

import com.valsaro.myaccount.events.pojos.collector.event.ClientSideEvent;
import com.valsaro.pr.analyticssdk.sdk.AnalyticsUrlEncodeCallback;
import com.valsaro.pr.analyticssdk.sdk.ExperienceCloudIdCallback;

import java.util.Map;

/**
 * A third-party analytics back end that receives the SDK's events besides the event collector.
 */
public interface TmoAnalyticsProvider {
    void fetchExperienceCloudId(ExperienceCloudIdCallback callback);

    void encodeURL(String url, AnalyticsUrlEncodeCallback callback);

    boolean sendEventToAdobe(ClientSideEvent collectedEvent);

    void sendLifeCycleEvent(String name, Map<String, String> contextMap);

    void sendAdvertisingInfo(String id);
}
