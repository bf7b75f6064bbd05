package com.valsaro.coverage.frameworks.tmocommons.wfc.stacks.model;

/**
 * Outcome of a Wi-Fi calling check.
 */
public enum WfcCheckStatus {
    SUCCESS, WARNING, FAILURE, FIXED, NOT_SUPPORTED
}
