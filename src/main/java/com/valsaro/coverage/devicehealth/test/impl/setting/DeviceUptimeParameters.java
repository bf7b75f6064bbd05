package com.valsaro.coverage.devicehealth.test.impl.setting;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;

/**
 * Uptime above which the device uptime test fails.
 */
public class DeviceUptimeParameters extends AbstractTest.TestParameters {

    private static final long serialVersionUID = 1L;

    public long maxUptime;
}
