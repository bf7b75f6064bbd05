/*
 * Adds a Wi-Fi calling state check to the messaging success rate rules.
 */
package app.cards;

import com.valsaro.coverage.devicehealth.test.impl.setting.WifiCallingTest;
import com.valsaro.coverage.frameworks.tmocommons.wfc.stacks.model.WifiCallingResult;

public abstract class WifiCallingMessagingRuleBase extends MessagingSuccessRateRuleBase {

    /**
     * Case-insensitive, so "on", "On" and "OFF" all count as known; getState must not return null.
     */
    public boolean isWifiCallingStateKnown(WifiCallingTest.Result result) {
        return result.getState().equalsIgnoreCase(WifiCallingResult.WifiCallingState.ON.name()) ||
               result.getState().equalsIgnoreCase(WifiCallingResult.WifiCallingState.OFF.name());
    }
}
