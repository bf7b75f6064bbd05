package com.valsaro.coverage.devicehealth.test.impl.setting;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;

import java.util.List;

/**
 * APN contracts from the configuration; the preferred APN must match one of them.
 */
public class ApnSettingsParameters extends AbstractTest.TestParameters {

    private static final long serialVersionUID = 1L;

    public List<ApnSettingsTest.APNSettings> apnContracts;

    public List<ApnSettingsTest.APNSettings> getApnContracts() {
        return apnContracts;
    }

    /** Index of the first contract that the given APN fulfils, or -1. */
    public int getMatchingContract(ApnSettings settings) {
        if (apnContracts != null) {
            for (int i = 0; i < apnContracts.size(); i++) {
                if (apnContracts.get(i).isFulfilled(settings)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
