// Stand-in for the Adobe Experience Platform mobile SDK (core): log levels.
package com.adobe.marketing.mobile;

public enum LoggingMode {
    ERROR, WARNING, DEBUG, VERBOSE
}
