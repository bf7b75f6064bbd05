/*
 * Contract for running one diagnostic test with a device diagnostic configuration and a map from
 * tests to their results. runTest also takes a results source, and two flags report support and
 * enablement.
 */
package app.diagnostics4;

import app.diagnostics3.DiagnosticResultsSource;
import com.valsaro.coverage.devicehealth.test.core.DiagnosticTest;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.frameworks.configurations.DeviceDiagnosticConfiguration;

import java.util.Map;

public interface DiagnosticRunner
{
TestResult runSingleTest(
	DiagnosticTest diagnosticTest,
	DeviceDiagnosticConfiguration diagnosticConfiguration,
	Map<DiagnosticTest, TestResult> testResultMap);

TestResult runTest(DiagnosticResultsSource diagnosticResultsSource,
                                     DiagnosticTest diagnosticTest,
                                     DeviceDiagnosticConfiguration diagnosticConfiguration,
                                     Map<DiagnosticTest, TestResult> testResultMap);

boolean isSupported();

boolean isEnabled2();

}//DiagnosticRunner
