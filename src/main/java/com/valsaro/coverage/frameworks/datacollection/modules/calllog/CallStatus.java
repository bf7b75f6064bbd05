/*
 * Outcome of a logged call, stored by constant name.
 */
package com.valsaro.coverage.frameworks.datacollection.modules.calllog;

public enum CallStatus {
    ENDED,
    FAILED_BY_DROP,
    FAILED_TO_ESTABLISH
}
