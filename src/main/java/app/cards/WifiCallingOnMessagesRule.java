/*
 * Shows a card when the count from getNumOfDroppedRegularMessagesInSuccession reaches the
 * configured threshold and Wi-Fi calling is off. A Wi-Fi calling report with an on or off state
 * decides directly. Without a report, or with any other state, the registration flags decide,
 * showing only when registration responded and failed.
 */
package app.cards;

import android.content.Context;

import com.valsaro.coverage.devicehealth.test.core.DiagnosticTest;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.impl.setting.WifiCallingTest;
import com.valsaro.coverage.frameworks.common.config.model.ApplicationCardsConfiguration;
import com.valsaro.coverage.frameworks.tmocommons.utils.MessagingSuccessRateUtil;
import com.valsaro.coverage.frameworks.tmocommons.wfc.stacks.model.WifiCallingResult;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.metrics.MetricIntentHandler;

public class WifiCallingOnMessagesRule extends WifiCallingMessagingRuleBase {
    public MetricIntentHandler wifiCallingFlags;

    public WifiCallingOnMessagesRule() {
        // The app component holder must be set up before construction.
        this.wifiCallingFlags = ((AppComponent) AppComponentHolder.instance.component).createMetricsSettings();
    }

    @Override
    public Set<DiagnosticTest> requiredTests() {
        return EnumSet.of(
            DiagnosticTest.COVERAGE_MESSAGING_SUCCESS_RATE_TEST,
            DiagnosticTest.WIFI_CALLING);
    }

    @Override
    public boolean checkMessagingSuccessRate(Context context, MessagingSuccessRateUtil.MessagingSuccessRateModel model, Map<DiagnosticTest, TestResult> results, ApplicationCardsConfiguration appCardsConfig) {
        int wifiCallingOnTipThreshold = appCardsConfig.getWifiCallingOnTipThreshold();

        TestResult result = results.get(DiagnosticTest.WIFI_CALLING);
        // A missing Wi-Fi calling result or report falls through to the flag check instead of
        // hiding the card.
        WifiCallingTest.Result wifiCallingTestResult = result != null ? result.getTestReportData(WifiCallingTest.Result.class) : null;

        int numOfDroppedRegMessagesInSuccession = model.getNumOfDroppedRegularMessagesInSuccession();
        // A run below the threshold returns false without consulting Wi-Fi calling state:
        // threshold 3 and a run of 2 hide the card.
        boolean success = numOfDroppedRegMessagesInSuccession >= wifiCallingOnTipThreshold;

        if (success) {
            if (wifiCallingTestResult != null && isWifiCallingStateKnown(wifiCallingTestResult)) {
                success = wifiCallingTestResult.getState().equalsIgnoreCase(WifiCallingResult.WifiCallingState.OFF.name());
            } else {
                success = !wifiCallingFlags.registrationSuccessful && wifiCallingFlags.registrationResponded;
            }
        }

        return success;
    }
}
