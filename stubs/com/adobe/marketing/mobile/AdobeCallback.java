// Stand-in for the Adobe Experience Platform mobile SDK (core): the value callback.
package com.adobe.marketing.mobile;

public interface AdobeCallback<T> {
    void call(T value);
}
