// Stand-in for the Adobe Experience Platform mobile SDK (core): callback error codes.
package com.adobe.marketing.mobile;

public enum AdobeError {
    UNEXPECTED_ERROR, CALLBACK_TIMEOUT, CALLBACK_NULL, EXTENSION_NOT_INITIALIZED
}
