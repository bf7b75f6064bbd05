package com.evdaro.psdg.apis.model.device;

/** Radio type of a device, with its wire value (0 unknown, 1 GSM, 2 CDMA). */
public enum PhoneType {
    UNKNOWN(0), GSM(1), CDMA(2);

    private final int value;

    PhoneType(final int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
