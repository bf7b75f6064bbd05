package com.valsaro.coverage.devicehealth.test.impl.contacts;

import java.io.Serializable;

/**
 * Number of contacts stored in one place (the phone's accounts together, or the SIM).
 */
public class ContactTypeSum implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String type;
    private final int entriesNumber;

    public ContactTypeSum(String type, int entriesNumber) {
        this.type = type;
        this.entriesNumber = entriesNumber;
    }

    public String getType() {
        return type;
    }

    public int getEntriesNumber() {
        return entriesNumber;
    }
}
