/*
 * Takes a snapshot of several system, global and secure settings, plus a few service states, and
 * stores them in a mutable Result through its setters. The outcome is always SUCCESS with the
 * description "Device Settings". Most reads pass a default, so an absent setting reads as off, or
 * -1 for network preference. Location mode falls back to UNKNOWN when it is absent or
 * unrecognized. Car mode is checked both through UiModeManager and through the keys listed in
 * carModeSettingKeys.
 */
package com.valsaro.coverage.devicehealth.test.impl.setting;

import android.app.UiModeManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;
import com.valsaro.coverage.devicehealth.test.core.EmptyTestParameters;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;

public class DeviceSettingsTest extends AbstractTest {

    public DeviceSettingsTest(final Context context) {
        super(context, EmptyTestParameters.class);
    }

    @Override
    public TestResult runTestBody(TestParameters testParameters) {
		final EmptyTestParameters params = (EmptyTestParameters)testParameters;
		final Result testData = new Result();
		final ContentResolver resolver = context.getContentResolver();

        // Each read with default 0 treats an absent setting as false and any nonzero value as
        // true, for example 2 counts as enabled.
        testData.setDevelopmentSettingsEnabled(Settings.Global.getInt(resolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0);
		testData.setAutoTimeEnabled(Settings.System.getInt(resolver, Settings.System.AUTO_TIME, 0) != 0);
        testData.setAutoTimeZoneEnabled(Settings.System.getInt(resolver, Settings.System.AUTO_TIME_ZONE, 0) != 0);
        testData.setAdbEnabled(Settings.System.getInt(resolver, Settings.System.ADB_ENABLED, 0) != 0);
        // Returns -1 when no network preference is stored.
        testData.setNetworkPreference(Settings.Global.getInt(resolver, Settings.Global.NETWORK_PREFERENCE, -1));
        testData.setStayOnWhilePluggedIn(Settings.System.getInt(resolver, Settings.Global.STAY_ON_WHILE_PLUGGED_IN, 0) != 0);

		// The no-default getInt overload below throws when the setting is absent, so the initial
		// value UNKNOWN is the fallback.
		LocationMode locationMode = LocationMode.UNKNOWN;
		try {
			locationMode = LocationMode.getFromInt(Settings.Secure.getInt(resolver, Settings.Secure.LOCATION_MODE));
		} catch (Settings.SettingNotFoundException e) {
			// do nothing
		}
		// The mode is stored as the enum constant's name, for example "LOCATION_MODE_OFF".
		testData.setLocationMode(locationMode.toString());

        // No lock-pattern value is read; the field always receives the fixed text "unknown".
        testData.setLockPatternEnabled("unknown");

        // AccessibilityManager.isEnabled reports whether accessibility as a whole is on, not
        // whether one specific service is running.
        testData.setTalkBackModeEnabled(
				((AccessibilityManager)context.getSystemService(Context.ACCESSIBILITY_SERVICE))
						.isEnabled());
        // True only when the current UI mode type is exactly the car type.
        testData.setCarModeEnabled(((UiModeManager)context.getSystemService(Context.UI_MODE_SERVICE))
				.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR);

		boolean samsungCarModeEnabled = false;
		// Checks the keys in array order and stops at the first one whose value is exactly 1. Keys
		// that are missing are skipped, and values other than 1 leave the flag false.
		for (String carModeKey : carModeSettingKeys) {
			try {
				if (Settings.System.getInt(context.getContentResolver(), carModeKey) == 1) {
					samsungCarModeEnabled = true;
					break;
				}

			} catch (Settings.SettingNotFoundException e) {
				// do nothing
			}
		}
        testData.setSamsungCarModeEnabled(samsungCarModeEnabled);

        testData.setNetworkLocationEnabled(((LocationManager)context.getSystemService(Context.LOCATION_SERVICE))
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER));

		return new TestResult(TestStatus.SUCCESS, "Device Settings", params, testData);
	}

	/**
	 * UNKNOWN serves as the fallback for a missing setting and for any value that getFromInt does
	 * not recognize.
	 */
	public enum LocationMode {
		UNKNOWN, LOCATION_MODE_OFF, LOCATION_MODE_BATTERY_SAVING,
		LOCATION_MODE_SENSORS_ONLY, LOCATION_MODE_HIGH_ACCURACY;

		/**
		 * Maps the four Settings.Secure location-mode constants to their matching enum values; any
		 * other integer returns UNKNOWN.
		 */
		public static LocationMode getFromInt(final int mode) {
			switch (mode) {
			case Settings.Secure.LOCATION_MODE_OFF:
				return LOCATION_MODE_OFF;
			case Settings.Secure.LOCATION_MODE_BATTERY_SAVING:
				return LOCATION_MODE_BATTERY_SAVING;
			case Settings.Secure.LOCATION_MODE_SENSORS_ONLY:
				return LOCATION_MODE_SENSORS_ONLY;
            case Settings.Secure.LOCATION_MODE_HIGH_ACCURACY:
                return LOCATION_MODE_HIGH_ACCURACY;
            default:
                return UNKNOWN;
			}
		}
	}

	/**
	 * Mutable bean. runTestBody uses the no-argument constructor and fills every field through the
	 * setters, while the full constructor sets everything in one call.
	 */
	public static class Result extends TestReportData {
		private static final long serialVersionUID = -447180413298316195L;
		private boolean developmentSettingsEnabled;
        private boolean autoTimeEnabled;
		private boolean autoTimeZoneEnabled;
		private boolean adbEnabled;
		/**
		 * Holds -1 when the global setting was absent.
		 */
		private int networkPreference;
		private boolean stayOnWhilePluggedIn;
		private String locationMode;
		/**
		 * Stored as a String rather than a boolean; isLockPatternEnabled returns the same text.
		 */
		private String lockPatternEnabled;
        private boolean talkBackModeEnabled;
		private boolean carModeEnabled;
        private boolean samsungCarModeEnabled;
		private boolean networkLocationEnabled;

		public Result() {

        }

		public Result(final boolean developmentSettingsEnabled, final boolean autoTimeEnabled,
						  final boolean autoTimeZoneEnabled, final boolean adbEnabled,
						  final int networkPreference, final boolean stayOnWhilePluggedIn,
						  final String locationMode, final String lockPatternEnabled,
						  final boolean talkBackModeEnabled, final boolean carModeEnabled,
						  final boolean samsungCarModeEnabled, final boolean networkLocationEnabled) {
			this.developmentSettingsEnabled = developmentSettingsEnabled;
			this.autoTimeEnabled = autoTimeEnabled;
            this.autoTimeZoneEnabled = autoTimeZoneEnabled;
            this.adbEnabled = adbEnabled;
			this.networkPreference = networkPreference;
			this.stayOnWhilePluggedIn = stayOnWhilePluggedIn;
			this.locationMode = locationMode;
			this.lockPatternEnabled = lockPatternEnabled;
			this.talkBackModeEnabled = talkBackModeEnabled;
			this.carModeEnabled = carModeEnabled;
            this.samsungCarModeEnabled = samsungCarModeEnabled;
			this.networkLocationEnabled = networkLocationEnabled;
        }

        public String getLocationMode() {
			return locationMode;
		}

        public int getNetworkPreference() {
			return networkPreference;
		}

        public boolean isAdbEnabled() {
			return adbEnabled;
		}

        public boolean isAutoTimeEnabled() {
			return autoTimeEnabled;
		}

        public boolean isAutoTimeZoneEnabled() {
            return autoTimeZoneEnabled;
        }

        public boolean isCarModeEnabled() {
			return carModeEnabled;
		}

		public boolean isDevelopmentSettingsEnabled() {
			return developmentSettingsEnabled;
		}

		public String isLockPatternEnabled() {
            return lockPatternEnabled;
        }

		public boolean isNetworkLocationEnabled() {
			return networkLocationEnabled;
		}

		public boolean isSamsungCarModeEnabled() {
			return samsungCarModeEnabled;
		}

        public boolean isStayOnWhilePluggedIn() {
			return stayOnWhilePluggedIn;
		}

        public boolean isTalkBackModeEnabled() {
			return talkBackModeEnabled;
		}

        public void setAdbEnabled(final boolean adbEnabled) {
			this.adbEnabled = adbEnabled;
		}

		public void setAutoTimeEnabled(final boolean autoTime) {
			this.autoTimeEnabled = autoTime;
		}

        public void setAutoTimeZoneEnabled(final boolean autoTimeZone) {
			this.autoTimeZoneEnabled = autoTimeZone;
		}

		public void setCarModeEnabled(final boolean carModeEnabled) {
			this.carModeEnabled = carModeEnabled;
		}

		public void setDevelopmentSettingsEnabled(final boolean developmentSettingsEnabled) {
			this.developmentSettingsEnabled = developmentSettingsEnabled;
		}

		public void setLocationMode(final String locationMode) {
			this.locationMode = locationMode;
		}

        public void setLockPatternEnabled(final String lockPatternEnabled) {
            this.lockPatternEnabled = lockPatternEnabled;
        }

		public void setNetworkLocationEnabled(final boolean networkLocationEnabled) {
            this.networkLocationEnabled = networkLocationEnabled;
        }

        public void setNetworkPreference(final int networkPreference) {
			this.networkPreference = networkPreference;
		}

		public void setSamsungCarModeEnabled(final boolean samsungCarModeEnabled) {
			this.samsungCarModeEnabled = samsungCarModeEnabled;
		}

        public void setStayOnWhilePluggedIn(final boolean stayOnWhenPluggedIn) {
			this.stayOnWhilePluggedIn = stayOnWhenPluggedIn;
		}

        public void setTalkBackModeEnabled(final boolean talkBackModeEnabled) {
            this.talkBackModeEnabled = talkBackModeEnabled;
        }

	} // end class Result

	/**
	 * Read by runTestBody in the order listed here; the first key whose value is 1 marks car mode
	 * as on.
	 */
	public static final String[] carModeSettingKeys = new String[] {
			"car_mode_on",
			"driving_mode_on",
	};
}
