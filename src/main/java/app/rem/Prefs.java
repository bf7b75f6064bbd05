/*
 * Stores string and boolean settings in one private SharedPreferences file, putting the current
 * AppConfig environment in front of every key so that values saved under different environments
 * never collide. Each instance takes its store and a single editor in the constructor. All writes
 * go through that editor and are committed before the method returns. Key validation raises
 * ASDKException through ExceptionFactory rather than failing later.
 */
package app.rem;

import android.content.Context;
import android.content.SharedPreferences;

import app.net.AppConfig;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import errors.ExceptionFactory;

public final class Prefs {
    /**
     * Public so that callers can read types Prefs has no getter for; keys read directly here must
     * already include the environment prefix.
     */
    public SharedPreferences preferences;
    /**
     * One editor per instance, reused by every write; each write method commits it straight away.
     */
    public SharedPreferences.Editor editor;

    /**
     * Fails fast with NULL_VALUE on a null context and with ILLEGAL_STATE if no store comes back,
     * so the fields are never null once construction succeeds.
     */
    public Prefs(Context context) throws ASDKException {
        if (context == null) {
            AsdkLog.e("Context is null");
            throw ExceptionFactory.getInstance().create(ExceptionCode.NULL_VALUE, "Requires Application Context");
        }

        preferences = context.getSharedPreferences("com.valsaro.remmodule_ASDK_REM", Context.MODE_PRIVATE);
        if (preferences == null) {
            throw ExceptionFactory.getInstance().create(ExceptionCode.ILLEGAL_STATE, "Unable to fetch SharedPreferences");
        }
        editor = preferences.edit();
    }

    public final String getValue(String key) throws ASDKException {
        if (key == null || key.isEmpty()) {
            AsdkLog.e("Key is null or empty");
            throw ExceptionFactory.getInstance().create(ExceptionCode.NULL_VALUE, "Key is null or empty");
        }
        // A missing key yields an empty string, not null, so callers test for emptiness; for
        // example, environment "qa" and key "x" read the stored key "qax".
        return preferences.getString(AppConfig.INSTANCE.environment + key, "");
    }

    public final void putValue(String key, String value) throws ASDKException {
        if (key == null || key.isEmpty()) {
            AsdkLog.e("Key is null or empty");
            throw ExceptionFactory.getInstance().create(ExceptionCode.NULL_VALUE, "Key is null or empty");
        }
        // Empty values are refused as well, so an entry is cleared with remove rather than by
        // writing an empty string.
        if (value == null || value.isEmpty()) {

            throw ExceptionFactory.getInstance().create(ExceptionCode.NULL_VALUE, "Value is null or empty");
        }
        editor.putString(AppConfig.INSTANCE.environment + key, value);
        // commit writes synchronously, so a read that follows on another instance sees the value.
        editor.commit();
    }

    public final void putBoolean(String key, boolean value) throws ASDKException {
        if (key.isEmpty()) {
            AsdkLog.e("Key is null or empty");
            throw ExceptionFactory.getInstance().create(ExceptionCode.NULL_VALUE, "Key is null or empty");
        }

        editor.putBoolean(AppConfig.INSTANCE.environment + key, value);
        editor.commit();
    }

    public final void remove(String key) throws ASDKException {
        if (key == null || key.isEmpty()) {
            AsdkLog.e("Key is null or empty");
            throw ExceptionFactory.getInstance().create(ExceptionCode.NULL_VALUE, "Key is null or empty");
        }
        editor.remove(AppConfig.INSTANCE.environment + key);
        editor.commit();
    }

    public final boolean contains(String key) {
        // Unlike the other methods, contains does no key validation; the same environment prefix
        // is still applied.
        return preferences.contains(AppConfig.INSTANCE.environment + key);
    }
}
