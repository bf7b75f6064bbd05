/*
 * Shows a card when the MOBILE_DATA diagnostic's report says mobile data is switched off. A
 * missing result or a missing report hides it.
 */
package app.cards;

import android.content.Context;

import com.valsaro.coverage.devicehealth.test.core.DiagnosticTest;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.impl.setting.MobileDataTest;
import com.valsaro.coverage.frameworks.common.config.model.ApplicationCardsConfiguration;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public class MobileDataCondition implements AppCardRule {
    @Override
    public Set<DiagnosticTest> requiredTests() {
        return EnumSet.of(DiagnosticTest.MOBILE_DATA);
    }

    @Override
    public boolean shouldShow(Context appContext, Map<DiagnosticTest, TestResult> testResults, ApplicationCardsConfiguration configuration) {

        final TestResult mobileDataResult = testResults.get(DiagnosticTest.MOBILE_DATA);
        // Without a MOBILE_DATA entry there is nothing to judge, so the card stays hidden.
        if (mobileDataResult == null) return false;

        MobileDataTest.Result mobileDataTestResult = mobileDataResult.getTestReportData(MobileDataTest.Result.class);
        // The check is negated, so isMobileDataEnabled() returning true hides the card. The test
        // status is not read.
        return mobileDataTestResult != null && !mobileDataTestResult.isMobileDataEnabled();
    }
}
