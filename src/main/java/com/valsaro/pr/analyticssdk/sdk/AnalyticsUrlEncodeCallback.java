package com.valsaro.pr.analyticssdk.sdk;

import com.adobe.marketing.mobile.AdobeError;

public interface AnalyticsUrlEncodeCallback {
    void encodedUrl(String url);

    void fail(AdobeError error);
}
