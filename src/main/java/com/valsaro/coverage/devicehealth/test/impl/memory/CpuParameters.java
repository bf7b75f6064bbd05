package com.valsaro.coverage.devicehealth.test.impl.memory;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;

/**
 * Total CPU use in percent above which the CPU test fails.
 */
public class CpuParameters extends AbstractTest.TestParameters {

    private static final long serialVersionUID = 1L;

    public int maxCpuUsage;
}
