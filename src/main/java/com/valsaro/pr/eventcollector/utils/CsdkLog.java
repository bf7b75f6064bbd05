package com.valsaro.pr.eventcollector.utils;

import filelog.TagLogger;

/**
 * Log facade of the connection SDK and the event collector.
 */
public class CsdkLog {

    public static void d(String msg) {
        if (msg != null && !msg.isEmpty()) {
            TagLogger.debug("%s", msg);
        }
    }

    public static void e(String msg) {
        if (msg != null && !msg.isEmpty()) {
            TagLogger.error("%s", msg);
        }
    }

    public static void e(Throwable tr) {
        if (tr != null) {
            TagLogger.logException(tr);
        }
    }
}
