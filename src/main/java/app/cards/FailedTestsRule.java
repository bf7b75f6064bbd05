package app.cards;

import android.content.Context;

import com.valsaro.coverage.devicehealth.test.core.DiagnosticTest;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;
import com.valsaro.coverage.frameworks.common.config.model.ApplicationCardsConfiguration;

import java.util.Map;

/**
 * Shows the card when every required test has a result and each of them failed.
 */
public abstract class FailedTestsRule implements AppCardRule {
    @Override
    public boolean shouldShow(Context context, Map<DiagnosticTest, TestResult> results, ApplicationCardsConfiguration appCardsConfig) {
        for (DiagnosticTest test : requiredTests()) {
            TestResult result = results.get(test);
            if (result == null || result.getStatus() != TestStatus.FAILURE) {
                return false;
            }
        }
        return true;
    }
}
