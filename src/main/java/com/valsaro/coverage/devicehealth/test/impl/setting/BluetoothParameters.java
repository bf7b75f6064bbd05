package com.valsaro.coverage.devicehealth.test.impl.setting;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;

/**
 * Seconds without a Bluetooth connection after which the test alerts.
 */
public class BluetoothParameters extends AbstractTest.TestParameters {

    private static final long serialVersionUID = 1L;

    public int maxTimeWithoutConnection;
}
