/*
 * Extends the call success rate gate with a Wi-Fi calling step. After the parent's checks pass,
 * checkCallSuccessRate fetches the Wi-Fi calling report and hands it, with the call model and
 * configuration, to the subclass's checkWifiCalling. A missing Wi-Fi calling result or report
 * hides the card.
 */
package app.cards;

import android.content.Context;

import com.valsaro.coverage.devicehealth.test.core.DiagnosticTest;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.impl.setting.WifiCallingTest;
import com.valsaro.coverage.frameworks.common.config.model.ApplicationCardsConfiguration;
import com.valsaro.coverage.frameworks.tmocommons.utils.CallSuccessRateUtil;
import com.valsaro.coverage.frameworks.tmocommons.wfc.stacks.model.WifiCallingResult;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public abstract class WifiCallingRuleBase extends CallSuccessRateRuleBase {
    @Override
    public Set<DiagnosticTest> requiredTests() {
        return EnumSet.of(
            DiagnosticTest.COVERAGE_CALL_SUCCESS_RATE_TEST,
            DiagnosticTest.WIFI_CALLING);
    }

    @Override
    public final boolean checkCallSuccessRate(Context context, CallSuccessRateUtil.CallSuccessRateModel model, Map<DiagnosticTest, TestResult> results, ApplicationCardsConfiguration appCardsConfig) {
        TestResult result = results.get(DiagnosticTest.WIFI_CALLING);
        if (result == null) {
            return false;
        }

        WifiCallingTest.Result data = result.getTestReportData(WifiCallingTest.Result.class);
        if (data == null) {
            return false;
        }

        return checkWifiCalling(data, model, appCardsConfig);
    }

    /**
     * Exact comparison against lowercase "on" and "off", so an uppercase "ON" counts as unknown
     * here, unlike the case-insensitive check in WifiCallingMessagingRuleBase.
     */
    public boolean isWifiCallingStateKnown(WifiCallingTest.Result result) {
        return result.getState().equals(WifiCallingResult.WifiCallingState.ON.name().toLowerCase()) ||
                result.getState().equals(WifiCallingResult.WifiCallingState.OFF.name().toLowerCase());
    }

    /**
     * @return true if app card should be shown
     */
    public abstract boolean checkWifiCalling(WifiCallingTest.Result result, CallSuccessRateUtil.CallSuccessRateModel callSuccessRateModel, ApplicationCardsConfiguration appCardsConfig);
}
