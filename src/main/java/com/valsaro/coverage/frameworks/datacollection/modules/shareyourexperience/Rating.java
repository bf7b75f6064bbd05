/*
 * A user's like or dislike, stored by constant name.
 */
package com.valsaro.coverage.frameworks.datacollection.modules.shareyourexperience;

public enum Rating {
    LIKE,
    DISLIKE
}
