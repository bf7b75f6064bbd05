/*
 * Decides from the APN settings diagnostic alone whether to show its card, hiding it whenever the
 * result or its report data is absent.
 */
package app.cards;

import android.content.Context;

import com.valsaro.coverage.devicehealth.test.core.DiagnosticTest;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;
import com.valsaro.coverage.devicehealth.test.impl.setting.ApnSettingsTest;
import com.valsaro.coverage.frameworks.common.config.model.ApplicationCardsConfiguration;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public class ApnSettingsRule implements AppCardRule {

    @Override
    public Set<DiagnosticTest> requiredTests() {
        return EnumSet.of(DiagnosticTest.APN_SETTINGS);
    }

    @Override
    public boolean shouldShow(Context context, Map<DiagnosticTest, TestResult> results, ApplicationCardsConfiguration appCardsConfig) {
        TestResult result = results.get(DiagnosticTest.APN_SETTINGS);
        if (result == null) {
            return false;
        }

        ApnSettingsTest.Result data = result.getTestReportData(ApnSettingsTest.Result.class);
        if (data == null) {
            return false;
        }

        // All three must hold: status FAILURE, isMatchesRecommended false and isAtLeastOneMatching
        // true; for example a FAILURE whose report has isAtLeastOneMatching false still keeps the
        // card hidden.
        return result.getStatus() == TestStatus.FAILURE && !data.isMatchesRecommended() && data.isAtLeastOneMatching();
    }
}
