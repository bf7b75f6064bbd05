/*
 * Shows a card when the DEVICE_SETTINGS report says TalkBack mode is on. It implements AppCardRule
 * directly instead of extending AppCardRuleBase, but it applies the same null guards.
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

public class TalkBackCondition implements AppCardRule {
    @Override
    public Set<DiagnosticTest> requiredTests() {
        return EnumSet.of(DiagnosticTest.DEVICE_SETTINGS);
    }

    @Override
    public boolean shouldShow(Context appContext, Map<DiagnosticTest, TestResult> testResults, ApplicationCardsConfiguration configuration) {
        final TestResult deviceSettingsResult = testResults.get(DiagnosticTest.DEVICE_SETTINGS);
        // No DEVICE_SETTINGS entry hides the card. getTestReportData can still return null, which
        // the next check covers.
        if (deviceSettingsResult == null) return false;

        DeviceSettingsTest.Result deviceSettingsTestResult = deviceSettingsResult.getTestReportData(DeviceSettingsTest.Result.class);
        return deviceSettingsTestResult != null && deviceSettingsTestResult.isTalkBackModeEnabled();
    }
}
