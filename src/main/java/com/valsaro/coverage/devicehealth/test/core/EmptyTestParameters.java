/*
 * One shared parameter object for tests that need no parameters; its toString returns fixed text
 * instead of the reflective output of TestParameters.
 */
package com.valsaro.coverage.devicehealth.test.core;

public final class EmptyTestParameters extends AbstractTest.TestParameters {

    private static final long serialVersionUID = 6668756578126409496L;

    public static final EmptyTestParameters instance = new EmptyTestParameters();

    private EmptyTestParameters() {}

    @Override
    public String toString() {
        return "EmptyTestParameters={}";
    }
}
