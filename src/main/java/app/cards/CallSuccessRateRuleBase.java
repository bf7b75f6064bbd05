/*
 * Common gate for call success rate cards. shouldShow reads that test's report and builds a
 * CallSuccessRateModel. It calls the subclass's checkCallSuccessRate only when the device lists
 * the OEM call-state capability and the model exists with data. Because shouldShow is final,
 * subclasses make only that last decision, and any failed step returns false. The capability
 * answer is cached in a static field shared by all subclasses.
 */
package app.cards;

import android.content.Context;
import android.text.TextUtils;

import com.valsaro.coverage.devicehealth.test.core.DiagnosticTest;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.impl.capabilities.CapabilitiesTest;
import com.valsaro.coverage.devicehealth.test.impl.setting.CallSuccessRateTest;
import com.valsaro.coverage.frameworks.common.config.model.ApplicationCardsConfiguration;
import com.valsaro.coverage.frameworks.tmocommons.utils.CallSuccessRateUtil;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import logging.Logger2;

public abstract class CallSuccessRateRuleBase implements AppCardRule {
    /**
     * Null until the first shouldShow that reaches the capability scan, then true or false for all
     * rules; since it is public and static, setting it back to null forces a new scan.
     */
    public static Boolean oemCallStateSupported;

    @Override
    public Set<DiagnosticTest> requiredTests() {
        return EnumSet.of(DiagnosticTest.COVERAGE_CALL_SUCCESS_RATE_TEST);
    }

    @Override
    public final boolean shouldShow(Context context, Map<DiagnosticTest, TestResult> results, ApplicationCardsConfiguration appCardsConfig) {
        TestResult result = results.get(DiagnosticTest.COVERAGE_CALL_SUCCESS_RATE_TEST);
        if (result == null) {
            return false;
        }

        CallSuccessRateTest.Result data = result.getTestReportData(CallSuccessRateTest.Result.class);
        if (data == null) {
            return false;
        }

        CallSuccessRateUtil.CallSuccessRateModel model = CallSuccessRateUtil.CallSuccessRateModel.createFromTestResult(data);
        // OEM call state support is determined once and cached
        if (oemCallStateSupported == null) {
            ArrayList<String> capabilities = new ArrayList<>();
            CapabilitiesTest.collectOemCapabilities(context, capabilities);
            String joined = TextUtils.join(", ", capabilities.toArray());
            Logger2.instance.log("OEM capabilities: %s , we need: %s", new Object[]{joined, "datasrc.intents.oem.callstate."});
            // Case-insensitive substring test over the comma-joined list, so any capability whose
            // name contains this text counts.
            oemCallStateSupported = joined.toLowerCase().contains("datasrc.intents.oem.callstate".toLowerCase());
        }
        // The model null check comes after the capability scan, so a first call with no usable
        // model still fills the cache.
        boolean isDataValid = oemCallStateSupported && (model != null && model.hasData());
        if (!isDataValid) {
            return false;
        }

        return checkCallSuccessRate(context, model, results, appCardsConfig);
    }

    /**
     * @return true if app card should be shown
     */
    public abstract boolean checkCallSuccessRate(Context context, CallSuccessRateUtil.CallSuccessRateModel model, Map<DiagnosticTest, TestResult> results, ApplicationCardsConfiguration appCardsConfig);
}
