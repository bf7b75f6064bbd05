/*
 * Supplies fixed spinner settings: the spinner is reported off and background clearing disabled,
 * whatever context is passed.
 */
package com.valsaro.commonssdk.utils;

import android.content.Context;

import androidx.annotation.Keep;

@Keep
public class ProgressSpinnerSettings {

    public ProgressSpinnerSettings(Context context) {
    }

    public boolean isSpinnerOff() {
        return true;
    }

    public boolean isClearBackgroundEnabled() {
        return false;
    }
}
