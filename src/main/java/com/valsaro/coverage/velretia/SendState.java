package com.valsaro.coverage.velretia;

/**
 * Upload state of an hourly report. Stored by name: do not rename constants.
 */
public enum SendState {
    NOT_SENT,
    SENDING,
    SENT
}
