/*
 * Enumerates four thread types, DEFAULT, CALLING, MAIN and BACKGROUND, in ordinal order.
 */
package com.valsaro.coverage.frameworks.tmocommons.event;

public enum ThreadType {
    DEFAULT,
    CALLING,
    MAIN,
    BACKGROUND
}
