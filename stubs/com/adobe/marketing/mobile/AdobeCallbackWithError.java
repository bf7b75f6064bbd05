// Stand-in for the Adobe Experience Platform mobile SDK (core): a callback that is also told of failures.
package com.adobe.marketing.mobile;

public interface AdobeCallbackWithError<T> extends AdobeCallback<T> {
    void fail(AdobeError error);
}
