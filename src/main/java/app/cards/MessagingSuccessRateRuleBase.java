/*
 * Shared gate for messaging success rate cards: shouldShow reads the messaging test's report and
 * builds a MessagingSuccessRateModel. It passes the model to the subclass's
 * checkMessagingSuccessRate only when the model exists and has data. requiredTests is left to each
 * subclass.
 */
package app.cards;

import android.content.Context;

import com.valsaro.coverage.devicehealth.test.core.DiagnosticTest;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.impl.setting.MessagingSuccessRateTest;
import com.valsaro.coverage.frameworks.common.config.model.ApplicationCardsConfiguration;
import com.valsaro.coverage.frameworks.tmocommons.utils.MessagingSuccessRateUtil;

import java.util.Map;

public abstract class MessagingSuccessRateRuleBase implements AppCardRule {
    @Override
    public boolean shouldShow(Context context, Map<DiagnosticTest, TestResult> results, ApplicationCardsConfiguration appCardsConfig) {
        TestResult result = results.get(DiagnosticTest.COVERAGE_MESSAGING_SUCCESS_RATE_TEST);
        // A missing result and missing report data are folded into one null check.
        MessagingSuccessRateTest.Result messagingSuccessRateTestResult = result == null ? null : result.getTestReportData(MessagingSuccessRateTest.Result.class);
        if (messagingSuccessRateTestResult == null) {
            return false;
        }
        MessagingSuccessRateUtil.MessagingSuccessRateModel model = MessagingSuccessRateUtil.MessagingSuccessRateModel.createFromTestResult(messagingSuccessRateTestResult);
        // An empty model stops here, so subclasses may use the model's calculations without
        // checking hasData themselves.
        if (model == null || !model.hasData()) {
            return false;
        }

        return checkMessagingSuccessRate( context, model, results, appCardsConfig);
    }

    public abstract boolean checkMessagingSuccessRate(Context context, MessagingSuccessRateUtil.MessagingSuccessRateModel model, Map<DiagnosticTest, TestResult> results, ApplicationCardsConfiguration appCardsConfig);
}
