package com.valsaro.coverage.devicehealth.test.impl.setting;

import android.content.Context;
import android.provider.Settings;

import app.resources.StringResourceIds;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;
import com.valsaro.coverage.devicehealth.test.core.EmptyTestParameters;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;

/**
 * Reports the airplane mode setting; airplane mode on is a warning, since it cuts the device off
 * the network.
 */
public class AirplaneModeTest extends AbstractTest<EmptyTestParameters> {

    public static class Result extends TestReportData {
        private static final long serialVersionUID = 1L;
        public final boolean enabled;

        public Result(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    public AirplaneModeTest(Context context) {
        super(context, EmptyTestParameters.class);
    }

    @Override
    public TestResult runTestBody(EmptyTestParameters parameters) {
        boolean enabled = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        return new TestResult(enabled ? TestStatus.WARNING : TestStatus.SUCCESS,
                context.getString(enabled ? StringResourceIds.airplane_mode_on : StringResourceIds.airplane_mode_off),
                parameters,
                new Result(enabled));
    }
}
