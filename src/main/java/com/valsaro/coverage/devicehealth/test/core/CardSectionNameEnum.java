/*
 * Lists six card sections, each holding a fixed string key that getName returns unchanged.
 */
package com.valsaro.coverage.devicehealth.test.core;

public enum CardSectionNameEnum {

    BATTERY("batteryCard"),
    COVERAGE("coverageCard"),
    PERFORMANCE("performanceCard"),
    DEVICE_HEALTH("deviceHealthCard"),
    ALERT_TIPS("alertTips"),
    DIAGNOSTIC_SERVICE("diagnosticService");

    private final String name;

    CardSectionNameEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
