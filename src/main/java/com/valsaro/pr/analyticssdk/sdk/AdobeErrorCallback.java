package com.valsaro.pr.analyticssdk.sdk;

import com.adobe.marketing.mobile.AdobeCallbackWithError;
import com.adobe.marketing.mobile.AdobeError;

/**
 * Adobe callback wrapper to identify errors in the callback function
 */
public interface AdobeErrorCallback<T> extends AdobeCallbackWithError<T> {
    /**
     * Called on success with the delivered value.
     */
    @Override
    void call(T value);

    /**
     * Called instead of call when the operation fails.
     */
    void fail(AdobeError adobeError);
}
