/*
 * Direction of a logged call, stored by constant name.
 */
package com.valsaro.coverage.frameworks.datacollection.modules.calllog;

public enum CallDirection {
    IN,
    OUT
}
