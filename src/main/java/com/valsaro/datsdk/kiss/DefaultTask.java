/*
 * An abstract task type that inherits SuccessTask's execute, so it reports Success unless a
 * subclass overrides it.
 */
package com.valsaro.datsdk.kiss;

public abstract class DefaultTask extends SuccessTask {
}
