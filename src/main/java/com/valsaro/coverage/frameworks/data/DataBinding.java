/*
 * Two-state marker, SIM_BOUND or NOT_BOUND, with no fields or behavior of its own.
 */
package com.valsaro.coverage.frameworks.data;

public enum DataBinding {
    SIM_BOUND,

    NOT_BOUND;
}
