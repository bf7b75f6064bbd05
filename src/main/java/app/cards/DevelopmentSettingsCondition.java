/*
 * Shows a card when the DEVICE_SETTINGS diagnostic reports developer settings as enabled. Only the
 * report data is read, never the test status.
 */
package app.cards;

import android.content.Context;

import com.valsaro.coverage.devicehealth.test.core.DiagnosticTest;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.impl.setting.DeviceSettingsTest;
import com.valsaro.coverage.frameworks.common.config.model.ApplicationCardsConfiguration;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public class DevelopmentSettingsCondition extends AppCardRuleBase {
    @Override
    public Set<DiagnosticTest> requiredTests() {
        return EnumSet.of(DiagnosticTest.DEVICE_SETTINGS);
    }

    @Override
    public boolean shouldShow(Context appContext, Map<DiagnosticTest, TestResult> testResults, ApplicationCardsConfiguration configuration) {
        final TestResult deviceSettingsResult = testResults.get(DiagnosticTest.DEVICE_SETTINGS);

        // Folds a missing map entry and missing report data into a single null, so either case
        // makes shouldShow return false instead of throwing.
        final DeviceSettingsTest.Result deviceSettingsTestResult = deviceSettingsResult == null ? null : deviceSettingsResult.getTestReportData(DeviceSettingsTest.Result.class);

        return deviceSettingsTestResult != null && deviceSettingsTestResult.isDevelopmentSettingsEnabled();
    }
}
