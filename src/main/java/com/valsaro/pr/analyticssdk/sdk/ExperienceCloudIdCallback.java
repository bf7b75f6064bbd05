package com.valsaro.pr.analyticssdk.sdk;

import com.adobe.marketing.mobile.AdobeError;

public interface ExperienceCloudIdCallback {
    void experienceCloudId(String experienceCloudId);

    void fail(AdobeError error);
}
