package com.valsaro.coverage.devicehealth.test.impl.setting;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;

/**
 * Build time (seconds since the epoch) of the latest firmware update.
 */
public class OsVersionParameters extends AbstractTest.TestParameters {

    private static final long serialVersionUID = 1L;

    public long lastUpdate;
}
