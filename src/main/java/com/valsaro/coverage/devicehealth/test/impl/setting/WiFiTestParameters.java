package com.valsaro.coverage.devicehealth.test.impl.setting;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;

/**
 * Expected Wi-Fi state: enabled and connected.
 */
public class WiFiTestParameters extends AbstractTest.TestParameters {

    private static final long serialVersionUID = 1L;

    public boolean enable;
    public boolean connected;

    public boolean isEnable() {
        return enable;
    }

    public boolean isConnected() {
        return connected;
    }
}
