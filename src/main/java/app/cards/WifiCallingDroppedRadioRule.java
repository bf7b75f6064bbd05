/*
 * Shows a card after a run of dropped network calls when Wi-Fi calling appears to be off. The
 * reported state decides when it reads exactly "on" or "off"; otherwise the registration flags
 * from the metrics settings decide.
 */
package app.cards;

import com.valsaro.coverage.devicehealth.test.impl.setting.WifiCallingTest;
import com.valsaro.coverage.frameworks.common.config.model.ApplicationCardsConfiguration;
import com.valsaro.coverage.frameworks.tmocommons.utils.CallSuccessRateUtil;
import com.valsaro.coverage.frameworks.tmocommons.wfc.stacks.model.WifiCallingResult;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.metrics.MetricIntentHandler;

public class WifiCallingDroppedRadioRule extends WifiCallingRuleBase {
    public MetricIntentHandler wifiCallingFlags;

    public WifiCallingDroppedRadioRule() {
        // Requires the app component holder to be set up before this rule is constructed.
        this.wifiCallingFlags = ((AppComponent) AppComponentHolder.instance.component).createMetricsSettings();
    }

    @Override
    public boolean checkWifiCalling(WifiCallingTest.Result result, CallSuccessRateUtil.CallSuccessRateModel callSuccessRateModel, ApplicationCardsConfiguration appCardsConfig) {
        int threshold = (int)appCardsConfig.getCsrTipThresholdForDroppedRadioCalls();
        int dropped = callSuccessRateModel.getNumOfDroppedNetworkCallsInSuccession();
        // Either run count reaching the threshold suffices; with threshold 3, a last-20 run of 3
        // passes even when the overall run is 1.
        if (!(dropped >= threshold || callSuccessRateModel.getNumOfDroppedNetworkCallsInSuccessionLast20() >= threshold)) {
            return false;
        }

        if (isWifiCallingStateKnown(result)) {
            return result.getState().equals(WifiCallingResult.WifiCallingState.OFF.name().toLowerCase());
        }

        // Fallback for any other state: show only when registration responded but did not succeed.
        return !wifiCallingFlags.registrationSuccessful && wifiCallingFlags.registrationResponded;
    }
}
