// Stand-in for the Adobe Experience Platform mobile SDK (core): thrown when an extension cannot be registered.
package com.adobe.marketing.mobile;

public class InvalidInitException extends Exception {
    public InvalidInitException(String message) {
        super(message);
    }
}
