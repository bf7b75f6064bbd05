package com.valsaro.coverage.devicehealth.model;

/** Whether an app card is an alert (something to fix) or a tip (something to try). */
public enum AlertTipType {
    TIP,
    ALERT
}
