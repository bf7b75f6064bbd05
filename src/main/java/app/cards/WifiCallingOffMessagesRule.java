/*
 * Shows a card when the count from getNumOfDroppedWifiMessagesInSuccession reaches the configured
 * threshold and Wi-Fi calling is on. The messaging base has already ensured the model has data.
 * Here a Wi-Fi calling report with an on or off state decides directly. Without such a report, the
 * registration flags from the metrics settings decide.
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

public class WifiCallingOffMessagesRule extends WifiCallingMessagingRuleBase {
    public MetricIntentHandler wifiCallingFlags;

    public WifiCallingOffMessagesRule() {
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
        int wifiCallingOffTipThreshold = appCardsConfig.getWifiCallingOffTipThreshold();

        TestResult result = results.get(DiagnosticTest.WIFI_CALLING);
        // A missing Wi-Fi calling result does not hide the card; it only sends the decision to the
        // registration flags.
        WifiCallingTest.Result wifiCallingTestResult = result != null ? result.getTestReportData(WifiCallingTest.Result.class) : null;

        int numOfDroppedWifiMessagesInSuccession = model.getNumOfDroppedWifiMessagesInSuccession();
        boolean success = numOfDroppedWifiMessagesInSuccession >= wifiCallingOffTipThreshold;

        if (success) {
            if (wifiCallingTestResult != null && isWifiCallingStateKnown(wifiCallingTestResult)) {
                // Example: threshold 2 and a run of 2 with state "ON" show the card, while "off"
                // hides it.
                success = wifiCallingTestResult.getState().equalsIgnoreCase(WifiCallingResult.WifiCallingState.ON.name());
            } else {
                success = wifiCallingFlags.registrationSuccessful && wifiCallingFlags.registrationResponded;
            }
        }

        return success;
    }
}
