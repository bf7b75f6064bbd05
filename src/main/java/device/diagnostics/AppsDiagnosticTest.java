/*
 * Base for diagnostic tests that depend on the APPS_INFO test: once dependencies resolve, it takes
 * the AppsInfo report from that result and lets subclasses look apps up by package name.
 * onDependenciesResolved must run first, since appsInfo is null until then and findAppByPackage
 * would fail on it.
 */
package device.diagnostics;

import android.content.Context;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;
import com.valsaro.coverage.devicehealth.test.core.DiagnosticTest;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.exception.TestExecutionException;
import com.valsaro.coverage.devicehealth.test.impl.apps.AppsInfoTest;

import java.util.List;
import java.util.Map;

public abstract class AppsDiagnosticTest<P extends AbstractTest.TestParameters> extends AbstractTest<P> {

    public AppsInfoTest.AppsInfo appsInfo;

    public AppsDiagnosticTest(Context context, Class<P> parameters) {
        super(context, parameters);
    }

    @Override
    public void onDependenciesResolved(Map<DiagnosticTest, TestResult> testResults) throws TestExecutionException {
        TestResult sensorResult = testResults.get(DiagnosticTest.APPS_INFO);
        if (sensorResult != null) {
            appsInfo = sensorResult.getTestReportData(AppsInfoTest.AppsInfo.class);
        }
        // A missing APPS_INFO result, or one whose report data comes back null, leaves appsInfo
        // null and aborts the test.
        if (appsInfo == null) {
            throw new TestExecutionException("Invalid dependencies results");
        }
    }

    public AppsInfoTest.AppInfo findAppByPackage(String packageName, boolean visibleChecked) {
        // visibleChecked is passed to getApps with false as the second argument; the search is
        // linear and returns the first match, or null.
        List<AppsInfoTest.AppInfo> apps = appsInfo.getApps(visibleChecked, false);
        for (AppsInfoTest.AppInfo app : apps) {
            if (app.getPackageName().equals(packageName)) {
                return app;
            }
        }
        return null;
    }
}
