package com.valsaro.coverage.devicehealth.test.impl.space;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;

/**
 * Free-space thresholds of the space test, in percent of each volume.
 */
public class SpaceTestParameters extends AbstractTest.TestParameters {

    private static final long serialVersionUID = 1L;

    public int minInternalFreeSpace;
    public int minExternalFreeSpace;
}
