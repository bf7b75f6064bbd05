package com.valsaro.coverage.devicehealth.test.impl.battery;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;

/**
 * Battery level (percent) below which the battery level test warns when not charging.
 */
public class BatteryLevelParameters extends AbstractTest.TestParameters {

    private static final long serialVersionUID = 1L;

    public int minBatteryLevel;
}
