/*
 * Shows the cell-spot card when the messaging success rate is below the configured cell-spot
 * threshold and the opt-in status allows special offers; the base class has already required
 * usable messaging data.
 */
package app.cards;

import android.content.Context;

import com.valsaro.coverage.devicehealth.test.core.DiagnosticTest;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.frameworks.common.config.model.ApplicationCardsConfiguration;
import com.valsaro.coverage.frameworks.ixdavan.OptInStatus;
import com.valsaro.coverage.frameworks.tmocommons.utils.MessagingSuccessRateUtil;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import app.component.AppComponent;
import app.component.AppComponentHolder;

public class MessagingSuccessRateCellSpotRule extends MessagingSuccessRateRuleBase {
    public OptInStatus optInStatus;

    @Override
    public Set<DiagnosticTest> requiredTests() {
        // Declared here because the messaging base class leaves requiredTests to its subclasses.
        return EnumSet.of(DiagnosticTest.COVERAGE_MESSAGING_SUCCESS_RATE_TEST);
    }

    @Override
    public boolean checkMessagingSuccessRate(Context context, MessagingSuccessRateUtil.MessagingSuccessRateModel model, Map<DiagnosticTest, TestResult> results, ApplicationCardsConfiguration appCardsConfig) {
        optInStatus = ((AppComponent) AppComponentHolder.getInstance(context).component).optInStatusProvider.get();

        // The threshold is compared as returned, with no int cast; a rate equal to it keeps the
        // card hidden.
        return model.calculateMessagingSuccessRate() < appCardsConfig.getCellSpotTipThreshold() && optInStatus.isSpecialOffersAllowed();
    }
}
