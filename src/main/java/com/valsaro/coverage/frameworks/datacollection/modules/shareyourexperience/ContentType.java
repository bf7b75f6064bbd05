/*
 * Kind of content an experience record rates, stored by name.
 */
package com.valsaro.coverage.frameworks.datacollection.modules.shareyourexperience;

public enum ContentType {
    CALL,
    MESSAGE
}
