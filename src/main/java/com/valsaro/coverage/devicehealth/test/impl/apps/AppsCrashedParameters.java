package com.valsaro.coverage.devicehealth.test.impl.apps;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;

/**
 * How many days back a crash counts as recent.
 */
public class AppsCrashedParameters extends AbstractTest.TestParameters {

    private static final long serialVersionUID = 1L;

    public long appRecentlyCrashedDays;
}
