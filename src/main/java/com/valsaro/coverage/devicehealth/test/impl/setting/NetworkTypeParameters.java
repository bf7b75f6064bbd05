package com.valsaro.coverage.devicehealth.test.impl.setting;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;

/**
 * Code of the best network type the device should be on.
 */
public class NetworkTypeParameters extends AbstractTest.TestParameters {

    private static final long serialVersionUID = 1L;

    public String bestNetworkType;
}
