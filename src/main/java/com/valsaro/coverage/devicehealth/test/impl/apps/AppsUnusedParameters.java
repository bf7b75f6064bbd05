package com.valsaro.coverage.devicehealth.test.impl.apps;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;

/**
 * How many full days without use make an app unused.
 */
public class AppsUnusedParameters extends AbstractTest.TestParameters {

    private static final long serialVersionUID = 1L;

    public long appNotUsedDays;
}
