package com.valsaro.coverage.devicehealth.diagnostic;

import com.valsaro.coverage.devicehealth.test.core.DiagnosticTest;
import com.valsaro.coverage.devicehealth.test.core.TestResult;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * A chosen set of tests to run, with earlier results that may be reused instead of running a test
 * again.
 */
public class DiagnosticSelectiveTests implements Serializable {
    public final Set<DiagnosticTest> synchronousTests;
    public final Map<DiagnosticTest, TestResult> reusableResults;
    public final boolean extendedTests;

    public DiagnosticSelectiveTests(Set<DiagnosticTest> synchronousTests,
            Map<DiagnosticTest, TestResult> reusableResults, boolean extendedTests) {
        this.synchronousTests = synchronousTests;
        this.reusableResults = reusableResults;
        this.extendedTests = extendedTests;
    }

    public boolean areExtendedTests() {
        return extendedTests;
    }

    public Set<DiagnosticTest> getSynchronousTests() {
        return synchronousTests;
    }

    public TestResult getTestResultForReusing(DiagnosticTest test) {
        return reusableResults.get(test);
    }
}
