/*
 * Shows its card when the airplane mode diagnostic has a result whose report data says airplane
 * mode is enabled; the context and card configuration play no part.
 */
package app.cards;

import android.content.Context;

import com.valsaro.coverage.devicehealth.test.core.DiagnosticTest;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.impl.setting.AirplaneModeTest;
import com.valsaro.coverage.frameworks.common.config.model.ApplicationCardsConfiguration;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public class AirplaneModeRule implements AppCardRule {
    @Override
    public Set<DiagnosticTest> requiredTests() {
        return EnumSet.of(DiagnosticTest.AIRPLANE_MODE);
    }

    @Override
    public boolean shouldShow(Context context, Map<DiagnosticTest, TestResult> results, ApplicationCardsConfiguration appCardsConfig) {
        TestResult result = results.get(DiagnosticTest.AIRPLANE_MODE);
        if (result == null) {
            return false;
        }

        // Null report data is treated like a missing result, so any gap in the data hides the card
        // instead of throwing.
        AirplaneModeTest.Result data = result.getTestReportData(AirplaneModeTest.Result.class);
        return data != null && data.isEnabled();
    }
}
