/*
 * Holds the settings of one diagnostics run as public fields: the enabled tests, each test's
 * dependencies, a runner per test, skip-on-failure and autorun flags, the device configuration and
 * the launch mode. Nothing here checks or fills them.
 */
package app.diagnostics3;

import com.valsaro.coverage.devicehealth.diagnostic.DiagnosticTestLaunchMode;
import com.valsaro.coverage.devicehealth.test.core.DiagnosticTest;
import com.valsaro.coverage.frameworks.configurations.DeviceDiagnosticConfiguration;
import app.diagnostics4.DiagnosticRunner;

import java.util.Map;
import java.util.Set;

public final class DiagnosticTestState {
    public Map<DiagnosticTest, DiagnosticRunner> testResults;
    public Set<DiagnosticTest> enabledTests;
    public Map<DiagnosticTest, Set<DiagnosticTest>> dependencies;
    public boolean skipOnFailure;
    public boolean autorun;
    public DeviceDiagnosticConfiguration configuration;
    public DiagnosticTestLaunchMode launchMode;

    /**
     * Every field starts as null or false; the caller fills them in.
     */
    public DiagnosticTestState() {
    }
}
