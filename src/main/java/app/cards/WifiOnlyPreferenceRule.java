/*
 * Shows its card when the Wi-Fi calling report has a state of on or off and its preference is
 * Wi-Fi only, both compared case-insensitively; a missing result or report hides it.
 */
package app.cards;

import android.content.Context;

import com.valsaro.coverage.devicehealth.test.core.DiagnosticTest;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.impl.setting.WifiCallingTest;
import com.valsaro.coverage.frameworks.common.config.model.ApplicationCardsConfiguration;
import com.valsaro.coverage.frameworks.tmocommons.wfc.stacks.model.WifiCallingResult;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public class WifiOnlyPreferenceRule implements AppCardRule {
    @Override
    public Set<DiagnosticTest> requiredTests() {
        return EnumSet.of(
                DiagnosticTest.WIFI_CALLING);
    }

    @Override
    public boolean shouldShow(Context context, Map<DiagnosticTest, TestResult> results, ApplicationCardsConfiguration appCardsConfig) {
        TestResult result = results.get(DiagnosticTest.WIFI_CALLING);
        if (result == null) {
            return false;
        }

        WifiCallingTest.Result data = result.getTestReportData(WifiCallingTest.Result.class);
        if (data == null) {
            return false;
        }

        // Both strings are dereferenced below, so the report must supply a non-null state and
        // preference.
        String state = data.getState();
        String preference = data.getPreference();

        boolean wifiCallingStateValidated = state.equalsIgnoreCase(WifiCallingResult.WifiCallingState.ON.name()) || state.equalsIgnoreCase(WifiCallingResult.WifiCallingState.OFF.name());
        // Requires the whole text "WiFi Only" in any case, so "wifi only" matches but "Wi-Fi Only"
        // or a version with a trailing space does not.
        boolean preferenceWifiOnly = preference.equalsIgnoreCase("WiFi Only");

        return wifiCallingStateValidated && preferenceWifiOnly;
    }
}
