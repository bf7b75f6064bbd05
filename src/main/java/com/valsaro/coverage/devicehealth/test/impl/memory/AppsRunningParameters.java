package com.valsaro.coverage.devicehealth.test.impl.memory;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;

/**
 * Number of running apps and services above which the test warns.
 */
public class AppsRunningParameters extends AbstractTest.TestParameters {

    private static final long serialVersionUID = 1L;

    public int maxRunningApps;
}
