/*
 * Reads the current ringer mode from AudioManager and reports it as a warning-level result. The
 * localized name of the mode serves both as the brief description and as the Result payload.
 */
package com.valsaro.coverage.devicehealth.test.impl.accessibility;

import android.content.Context;
import android.media.AudioManager;

import app.resources.StringResourceIds;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;
import com.valsaro.coverage.devicehealth.test.core.EmptyTestParameters;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;

import device.util.AppFlags;

/**
 * Checks the current device's silent-mode setting (such as vibration, silent or normal).
 */
public class RingerModeTest extends AbstractTest {

    public RingerModeTest(Context context) {
        super(context, EmptyTestParameters.class);
    }

    @Override
    public TestResult runTestBody(TestParameters commonTestParameters) {
        EmptyTestParameters testParameters = (EmptyTestParameters) commonTestParameters;
        // The index order matches the AudioManager ringer mode constants (silent 0, vibrate 1,
        // normal 2), so the mode can index this array directly.
        int[] modeNameIds = new int[]{
                StringResourceIds.ringer_mode_silent_value,
                StringResourceIds.ringer_mode_vibrate_value,
                StringResourceIds.ringer_mode_normal_value
        };
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Ringer modes outside the known range fall back to the first entry
        int ringerMode = audioManager.getRingerMode();
        if (ringerMode < 0 || ringerMode >= modeNameIds.length)
            ringerMode = 0;
        String message = context.getString(modeNameIds[ringerMode]);
        // The payload stores the localized mode text rather than the numeric mode, so its value
        // depends on the device language.
        return new TestResult(TestStatus.WARNING, message, testParameters, new Result(message));
    }

    public static class Result extends TestReportData {

        private static final long serialVersionUID = 2473972651472122094L;

        public final String mode;

        public Result(String mode) {
            this.mode = mode;
        }

        public String getMode() {
            return mode;
        }
    }

}
