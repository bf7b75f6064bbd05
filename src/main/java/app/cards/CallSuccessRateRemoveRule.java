/*
 * Last step of the call success rate gate: shows the card when either the overall rate or the
 * last-20-calls rate drops below the remove-case threshold.
 */
package app.cards;

import android.content.Context;

import com.valsaro.coverage.devicehealth.test.core.DiagnosticTest;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.frameworks.common.config.model.ApplicationCardsConfiguration;
import com.valsaro.coverage.frameworks.tmocommons.utils.CallSuccessRateUtil;

import java.util.Map;

public class CallSuccessRateRemoveRule extends CallSuccessRateRuleBase {
    @Override
    public boolean checkCallSuccessRate(Context context, CallSuccessRateUtil.CallSuccessRateModel model, Map<DiagnosticTest, TestResult> results, ApplicationCardsConfiguration appCardsConfig) {
        int csrThreshold = (int)appCardsConfig.getCsrTipThresholdForRemoveCase();
        float csr = model.calculateCallSuccessRate();

        // Either rate alone suffices; with threshold 80, an overall 90 and a last-20 rate of 70
        // still show the card.
        return csr < csrThreshold || model.calculateCallSuccessRateForLast20Calls() < csrThreshold;
    }
}
