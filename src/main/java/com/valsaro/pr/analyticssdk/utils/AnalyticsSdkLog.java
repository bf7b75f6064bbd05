package com.valsaro.pr.analyticssdk.utils;

import filelog.TagLogger;

/**
 * A logging interface for writing log messages.
 */
public class AnalyticsSdkLog {

    /**
     * Both flags start on, so debug and error output is written until a setter turns it off.
     */
    private static boolean analyticsDebugLogging = true;

    private static boolean analyticsErrorLogging = true;

    /**
     * Send a debug log message
     * @param msg The message you would like logged.
     */
    public static void d(String msg) {
        // Null or empty messages are dropped without a call to the logger.
        if (isDebugLoggingEnabled()) {
            if (msg != null && !msg.isEmpty()) {
                TagLogger.debug(getCallerClassInfo() + ": " + msg);
            }
        }
    }

    /**
     * Send an exception error log message
     *
     * @param ex Exception containing error info
     */
    public static void e(Exception ex){
        // Only the exception is passed on; no caller location is added here.
        if(isErrorLoggingEnabled()){
            if (ex != null) {
                TagLogger.logException(ex);
            }
        }
    }

    /**
     * Send an error log message
     * @param msg The message you would like logged.
     */
    public static void e(String msg) {
        if (isErrorLoggingEnabled()) {
            if (msg != null && !msg.isEmpty()) {
                TagLogger.error(getCallerClassInfo() + ": " + msg);
            }
        }
    }

    /**
     * Send an error log message and log the exception.
     * @param msg The message you would like logged.
     * @param tr  The Throwable error to log.
     */
    public static void e(String msg,  Throwable tr) {
        // The message and the throwable are checked on their own, so either one can be logged
        // without the other.
        if (isErrorLoggingEnabled()) {
            if (msg != null && !msg.isEmpty()) {
                TagLogger.error(getCallerClassInfo() + ": " + msg);
            }
            if (tr != null) {
                TagLogger.logException(tr);
            }
        }
    }

    /**
     * Retrieve the class which made this logging call
     * @return The identifier of the called class for logging
     */
    private static String getCallerClassInfo() {
        // Starts at -1 so the first increment makes it the index of the current frame.
        int stackPositionCounter = -1;
        try {
            for(StackTraceElement stackInfo : Thread.currentThread().getStackTrace()) {
                stackPositionCounter++;
                // Finds the first frame inside one of this class's logging methods; the frame
                // right after it belongs to whoever called the logger.
                if (stackInfo.getClassName().equals(AnalyticsSdkLog.class.getCanonicalName())
                        && (stackInfo.getMethodName().equals("i")
                        || stackInfo.getMethodName().equals("v")
                        || stackInfo.getMethodName().equals("d")
                        || stackInfo.getMethodName().equals("w")
                        || stackInfo.getMethodName().equals("wtf")
                        || stackInfo.getMethodName().equals("e"))) {
                    // Moves from the logging method's frame to its caller's frame, for example
                    // from index 3 to 4.
                    stackPositionCounter++;
                    // Each call takes a fresh stack trace, and these calls are made one frame
                    // lower than the loop's trace, so the index is checked again before it is
                    // used.
                    if(stackPositionCounter < Thread.currentThread().getStackTrace().length) {
                        return  Thread.currentThread().getStackTrace()[stackPositionCounter].getFileName() + ":"
                                + Thread.currentThread().getStackTrace()[stackPositionCounter].getMethodName() + ":"
                                + Thread.currentThread().getStackTrace()[stackPositionCounter].getLineNumber();
                    } else {
                        return "";
                    }

                }
            }
        } catch (Exception ignored) {
        }
        // Returns an empty prefix when no logging frame is found or the stack walk throws, so the
        // message is still logged.
        return "";
    }

    /**
     * Determine if debug logging is enabled
     * @return true if debug logging is enabled
     */
    public static boolean isDebugLoggingEnabled() {
        // Reads and writes of both flags lock on the class, so a change made on one thread is seen
        // by the others.
        synchronized (AnalyticsSdkLog.class) {
            return analyticsDebugLogging;
        }
    }

    /**
     * Determine if error logging is enabled
     * @return true if error logging is enabled
     */
    public static boolean isErrorLoggingEnabled() {
        synchronized (AnalyticsSdkLog.class) {
            return analyticsErrorLogging;
        }
    }

    /**
     * Debug logging boolean flag
     * @param analyticsDebugLogging boolean
     */
    public static void setDebugLogging(boolean analyticsDebugLogging) {
        synchronized (AnalyticsSdkLog.class) {
            AnalyticsSdkLog.analyticsDebugLogging = analyticsDebugLogging;
        }
    }

    /**
     * Error logging boolean flag
     * @param analyticsErrorLogging boolean
     */
    public static void setErrorLogging(boolean analyticsErrorLogging) {
        synchronized (AnalyticsSdkLog.class) {
            AnalyticsSdkLog.analyticsErrorLogging = analyticsErrorLogging;
        }
    }
}
