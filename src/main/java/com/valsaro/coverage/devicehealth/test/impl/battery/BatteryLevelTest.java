/*
 * Checks the battery charge against a configured minimum. validateParameters first runs the
 * superclass checks and then requires minBatteryLevel to be a valid percent. runTestBody reads the
 * current battery state from the sticky ACTION_BATTERY_CHANGED broadcast and turns it into a
 * Result holding the charge percentage and a power-source name. It passes when the device is
 * plugged in or the level is at least the minimum. A missing battery broadcast surfaces as a
 * TestExecutionException.
 */
package com.valsaro.coverage.devicehealth.test.impl.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import app.resources.StringResourceIds;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;
import com.valsaro.coverage.devicehealth.test.exception.InvalidTestParametersException;
import com.valsaro.coverage.devicehealth.test.exception.TestExecutionException;

import util.Preconditions;

public class BatteryLevelTest extends AbstractTest {

    public BatteryLevelTest(Context context) {
        super(context, BatteryLevelParameters.class);
    }

    @Override
    public void validateParameters(TestParameters parameters) throws InvalidTestParametersException {
        BatteryLevelParameters batteryLevelParameters = (BatteryLevelParameters) parameters;
        super.validateParameters(batteryLevelParameters);

        // The minimum level must pass Preconditions.isValidPercent; otherwise validation fails with
        // the given message.
        checkArgument(
                Preconditions.isValidPercent(batteryLevelParameters.minBatteryLevel),
                "Invalid value for minimum battery level: %d", batteryLevelParameters.minBatteryLevel);
    }

    @Override
    public TestResult runTestBody(TestParameters parameters) throws TestExecutionException {
        BatteryLevelParameters batteryLevelParameters = (BatteryLevelParameters) parameters;

        try {
            // Registering a null receiver does not subscribe to updates. It only returns the last
            // sticky battery broadcast, or null if none is available.
            Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // This call must come before the EXTRA_PLUGGED read below. For a null intent it throws
            // BatteryInfoNotInitializedException, which becomes a TestExecutionException instead
            // of a NullPointerException on the next line.
            Result result = getBatteryLevel(batteryIntent);
            // Any non-zero plug type means the device is on external power
            boolean charging = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
            String message = (charging ?
                    context.getString(StringResourceIds.battery_is_charging) :
                    context.getString(StringResourceIds.battery_level, result.getLevel())
            );

            // Being plugged in overrides the level check. With a minimum of 20, a level of 15
            // fails on battery but succeeds while charging, and a level of exactly 20 passes
            // because the comparison is inclusive.
            return new TestResult(
                    charging || (batteryLevelParameters.minBatteryLevel <= result.getLevel()) ?
                            TestStatus.SUCCESS :
                            TestStatus.FAILURE,
                    message,
                    batteryLevelParameters,
                    result
            );
        } catch (BatteryInfoNotInitializedException e) {
            throw new TestExecutionException(e);
        }
    }

    private Result getBatteryLevel(Intent batteryIntent) throws BatteryInfoNotInitializedException {
        BatteryInfoNotInitializedException exception = new BatteryInfoNotInitializedException();

        if (batteryIntent == null) {
            throw exception;
        } else {
            // The defaults of 1 apply only when these extras are missing; the level is rawLevel
            // scaled by scale through percentage.
            int rawLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 1);
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 1);
            int level = Preconditions.percentage(rawLevel, scale);
            // The same EXTRA_PLUGGED value used for the charging check is mapped to a display name
            // here, with 0 used when the extra is absent.
            String sourceOfPower = PowerSourceEnum.getNameForValue(batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0));
            return new Result(level, sourceOfPower);
        }
    }

    @SuppressWarnings({"FieldCanBeLocal", "UnusedDeclaration"})
    public static class Result extends TestReportData {
        private static final long serialVersionUID = -4186661804241432124L;

        public static final transient String powerSourceBattery = PowerSourceEnum.POWER_SOURCE_BATTERY.getName();

        public final String powerSource;

        public final int level;

        public Result(int level, String powerSource) {
            this.level = level;
            this.powerSource = powerSource;
        }

        public int getLevel() {
            return level;
        }

        // Charging here means any power source whose name differs from the battery source name,
        // and that includes a null powerSource.
        public boolean isCharging() {
            return !PowerSourceEnum.POWER_SOURCE_BATTERY.getName().equals(powerSource);
        }
    }
}
