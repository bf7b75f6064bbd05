/*
 * Shows a card after a run of dropped Wi-Fi calls when Wi-Fi calling appears to be on. An exact
 * "on" state shows it and "off" hides it; any other state defers to the registration flags.
 */
package app.cards;

import com.valsaro.coverage.devicehealth.test.impl.setting.WifiCallingTest;
import com.valsaro.coverage.frameworks.common.config.model.ApplicationCardsConfiguration;
import com.valsaro.coverage.frameworks.tmocommons.utils.CallSuccessRateUtil;
import com.valsaro.coverage.frameworks.tmocommons.wfc.stacks.model.WifiCallingResult;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.metrics.MetricIntentHandler;

public class WifiCallingDroppedWifiRule extends WifiCallingRuleBase {
    public MetricIntentHandler wifiCallingFlags;

    public WifiCallingDroppedWifiRule() {
        // Requires the app component holder to be set up before this rule is constructed.
        this.wifiCallingFlags = ((AppComponent) AppComponentHolder.instance.component).createMetricsSettings();
    }

    @Override
    public boolean checkWifiCalling(WifiCallingTest.Result result, CallSuccessRateUtil.CallSuccessRateModel callSuccessRateModel, ApplicationCardsConfiguration appCardsConfig) {
        int threshold = (int)appCardsConfig.getCsrTipThresholdForDroppedWifiCalls();
        int droppedWifiCalls = callSuccessRateModel.getNumOfDroppedWifiCallsInSuccession();
        // Either run count reaching the threshold suffices; with threshold 3, an overall run of 2
        // and a last-20 run of 3 pass.
        if (!(droppedWifiCalls >= threshold || callSuccessRateModel.getNumOfDroppedWifiCallsInSuccessionLast20() >= threshold)) {
            return false;
        }

        if (isWifiCallingStateKnown(result)) {
            return result.getState().equals(WifiCallingResult.WifiCallingState.ON.name().toLowerCase());
        }

        return wifiCallingFlags.registrationSuccessful && wifiCallingFlags.registrationResponded;
    }
}
