/*
 * Shows the special-offers card when the overall or last-20-calls success rate falls below the
 * personal-cell threshold and the opt-in status allows special offers.
 */
package app.cards;

import android.content.Context;

import com.valsaro.coverage.devicehealth.test.core.DiagnosticTest;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.frameworks.common.config.model.ApplicationCardsConfiguration;
import com.valsaro.coverage.frameworks.ixdavan.OptInStatus;
import com.valsaro.coverage.frameworks.tmocommons.utils.CallSuccessRateUtil;

import java.util.Map;

import app.component.AppComponent;
import app.component.AppComponentHolder;

public class CallSuccessRateSpecialOffersRule extends CallSuccessRateRuleBase {
    public OptInStatus optInStatus;

    @Override
    public boolean checkCallSuccessRate(Context context, CallSuccessRateUtil.CallSuccessRateModel model, Map<DiagnosticTest, TestResult> results, ApplicationCardsConfiguration appCardsConfig) {
        // Looked up anew on each check through the context's app component, so the public field
        // holds the status from the latest check.
        optInStatus = ((AppComponent) AppComponentHolder.getInstance(context).component).optInStatusProvider.get();

        // The (int) cast drops any fraction, so a configured 79.9 compares as 79.
        int csrThreshold = (int)appCardsConfig.getCsrTipThresholdForPersonalCell();
        float csr = model.calculateCallSuccessRate();

        return (csr < csrThreshold || model.calculateCallSuccessRateForLast20Calls() < csrThreshold) && optInStatus.isSpecialOffersAllowed();
    }
}
