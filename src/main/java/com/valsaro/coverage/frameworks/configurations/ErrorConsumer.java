/*
 * Consumer that casts each received object to Throwable, so a non-Throwable argument throws
 * ClassCastException.
 */
package com.valsaro.coverage.frameworks.configurations;

import throwing.functions.ThrowingConsumer;

public class ErrorConsumer implements ThrowingConsumer {
    @Override
    public void accept(Object o) {
        Throwable throwable = (Throwable) o;
    }
}
