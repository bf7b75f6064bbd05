package com.valsaro.coverage.devicehealth.test.impl.battery;

/**
 * The sticky battery broadcast is not available yet, so no battery value can be read.
 */
public class BatteryInfoNotInitializedException extends Exception {

    private static final long serialVersionUID = 1L;

    public BatteryInfoNotInitializedException() {
        super("Battery info not initialized");
    }
}
