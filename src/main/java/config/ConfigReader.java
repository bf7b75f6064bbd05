package config;

import android.content.Context;

import app.cell.TelephonyHelper;

/**
 * Context and telephony access for reading the device configuration.
 */
public class ConfigReader {
    public Context context;
    public TelephonyHelper telephonyHelper;
}
