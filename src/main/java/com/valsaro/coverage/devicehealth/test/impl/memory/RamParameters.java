package com.valsaro.coverage.devicehealth.test.impl.memory;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;

/**
 * RAM use in percent above which the RAM test fails.
 */
public class RamParameters extends AbstractTest.TestParameters {

    private static final long serialVersionUID = 1L;

    public int maxRamUsage;
}
