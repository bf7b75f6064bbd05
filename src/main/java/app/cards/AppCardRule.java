package app.cards;

import android.content.Context;

import com.valsaro.coverage.devicehealth.test.core.DiagnosticTest;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.frameworks.common.config.model.ApplicationCardsConfiguration;

import java.util.Map;
import java.util.Set;

/**
 * A rule determining whether a particular app card should be shown, based on a set of diagnostic tests.
 */
public interface AppCardRule {
    /**
     * Tests that determine whether this app card should be shown.
     */
    Set<DiagnosticTest> requiredTests();

    /**
     * Determines whether the app card that uses this rule should be shown,
     * based on the results of the provided diagnostic tests.
     */
    boolean shouldShow(Context context, Map<DiagnosticTest, TestResult> results, ApplicationCardsConfiguration appCardsConfig);
}
