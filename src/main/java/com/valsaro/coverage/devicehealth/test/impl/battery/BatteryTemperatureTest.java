/*
 * Reports the battery temperature and fails only when the battery's own health extra says it is
 * overheated. runTestBody reads the sticky ACTION_BATTERY_CHANGED broadcast and converts its
 * temperature from tenths of a degree Celsius to whole degrees in a Result. The message shows the
 * Fahrenheit value, but the temperature itself never decides the status.
 */
package com.valsaro.coverage.devicehealth.test.impl.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import app.resources.StringResourceIds;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;
import com.valsaro.coverage.devicehealth.test.core.EmptyTestParameters;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;
import com.valsaro.coverage.devicehealth.test.exception.TestExecutionException;

public class BatteryTemperatureTest extends AbstractTest {
    public BatteryTemperatureTest(Context context) {
        super(context, EmptyTestParameters.class);
    }

    @Override
    public TestResult runTestBody(TestParameters parameters) throws TestExecutionException {
        Result result;
        EmptyTestParameters emptyTestParameters = (EmptyTestParameters) parameters;

        try {
            Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            result = getBatteryTemperature(batteryIntent);
            // A missing health extra defaults to BATTERY_HEALTH_UNKNOWN, which counts as not
            // overheated and so yields SUCCESS.
            boolean overheated = batteryIntent.getIntExtra(BatteryManager.EXTRA_HEALTH,
                    BatteryManager.BATTERY_HEALTH_UNKNOWN) == BatteryManager.BATTERY_HEALTH_OVERHEAT;

            return new TestResult(
                    overheated ?
                            TestStatus.FAILURE :
                            TestStatus.SUCCESS,
                    context.getString(StringResourceIds.battery_temperature, result.getFahrenheitTemperature()),
                    emptyTestParameters,
                    result
            );
        } catch (BatteryInfoNotInitializedException e) {
            throw new TestExecutionException(e);
        }
    }

    private Result getBatteryTemperature(Intent batteryIntent) throws BatteryInfoNotInitializedException {
        BatteryInfoNotInitializedException exception = new BatteryInfoNotInitializedException();

        if (batteryIntent == null) {
            throw exception;
        } else {
            int temperatureInTenthsOfACelsius = batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            // Rounds to the nearest degree: a raw 367 becomes 36.7 and then 37, and a missing
            // extra gives 0.
            int temperature = Math.round(temperatureInTenthsOfACelsius / 10f);
            return new Result(temperature);
        }
    }


    @SuppressWarnings("UnusedDeclaration")
    public static class Result extends TestReportData {
        private static final long serialVersionUID = -1912193106515322730L;

        private final int temperature;

        public Result(int temperature) {
            this.temperature = temperature;
            // Must follow the temperature assignment, since the getter reads that field. For
            // example, 37 °C gives round(66.6) + 32 = 99.
            fahrenheitTemperature = getFahrenheitTemperature();
        }

        /**
         * Because it is transient, this copy is left out of Java serialization and, by Gson's
         * default, out of JSON output.
         */
        public final transient int fahrenheitTemperature;

        public int getFahrenheitTemperature() {
            return (int) Math.round(1.8 * temperature) + 32;
        }
    }
}
