/*
 * Enumerates two receiver kinds: the periodic task scheduler and background diagnostics.
 */
package com.valsaro.coverage.frameworks.common.receiver;

public enum Receiver {
    PERIODIC_TASK_SCHEDULER,
    BACKGROUND_DIAGNOSTICS
}
