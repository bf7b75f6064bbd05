/*
 * Stores SDK values in one private SharedPreferences file and hands out a single shared instance
 * through getInstance. Every read and write puts SdkConfig.instance.keyPrefix in front of the
 * caller's key, so that config must be set before any access. The static key builders return the
 * unprefixed names that callers pass in. All writes go through one editor and commit right away,
 * and putString also posts the key/value pair to tokenUpdates for LiveData observers.
 */
package dat;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;

import app.dat2.StoredEntry;
import config.SdkConfig;
import errors.ExceptionFactory;

public class DatStorage {
    /**
     * Observers get a StoredEntry for each putString call. postValue delivers on the main thread,
     * and if several values are posted before delivery only the latest one arrives.
     */
    public MutableLiveData<StoredEntry> tokenUpdates = new MutableLiveData<>();

    public static DatStorage instance;
    public SharedPreferences preferences;
    /**
     * One editor is reused for every write. Each put or remove commits at once, so no changes stay
     * pending between calls.
     */
    public SharedPreferences.Editor editor;

    /**
     * Throws NULL_VALUE when no context is given and ILLEGAL_STATE if the preferences file cannot
     * be obtained, so a built instance always has both preferences and editor set.
     */
    public DatStorage(Context app) throws ASDKException {
        if (app == null) {
            throw ExceptionFactory.getInstance().createException(ExceptionCode.NULL_VALUE, "Requires Application Context");
        }

        preferences = app.getSharedPreferences("com.valsaro.datsdk_ASDK_DAT", Context.MODE_PRIVATE);
        if (preferences == null) {
            throw ExceptionFactory.getInstance().createException(ExceptionCode.ILLEGAL_STATE, "unable to fetch SharedPreferences");
        }

        editor = preferences.edit();
    }

    /**
     * Builds "base-envTag". A null envTag falls back to a fixed default tag, so null and that tag
     * give the same key. The result still gets keyPrefix added when it is passed to the get/put
     * methods.
     */
    public static String datTokenKey(String envTag) {
        return String.format("%s-%s", "com.valsaro.datsdk_aka_dat_token", envTag != null ? envTag : "TMOApp");
    }

    public static String akaTokenKey(String envTag) {
        return String.format("%s-%s", "com.valsaro.datsdk_aka_token", envTag != null ? envTag : "TMOApp");
    }

    public static String akaTokenTimeKey(String envTag) {
        return String.format("%s-%s", "com.valsaro.datsdk_aka_token.time", envTag != null ? envTag : "TMOApp");
    }

    /**
     * Creates the shared instance on the first call only; later calls ignore appContext. If the
     * first construction throws, instance stays null and the next call tries again.
     */
    public static DatStorage getInstance(Context appContext) throws ASDKException {
        if (instance == null) {
            instance = new DatStorage(appContext);
        }

        return instance;
    }

    public String getString(String key) throws ASDKException {
        if (key == null) {
            throw ExceptionFactory.getInstance().createException(ExceptionCode.NULL_VALUE, "key is empty");
        }

        // A missing key reads as the empty string, not null, so callers cannot tell an absent
        // value from a stored empty one.
        return preferences.getString(SdkConfig.instance.keyPrefix + key, "");
    }

    public boolean getBoolean(String key) throws ASDKException {
        // An absent key reads as false; getInt below reads an absent key as 0.
        return preferences.getBoolean(SdkConfig.instance.keyPrefix + key, false);
    }

    public int getInt(String key) throws ASDKException {
        return preferences.getInt(SdkConfig.instance.keyPrefix + key, 0);
    }

    public void remove(final String key) throws ASDKException {
        if (key == null) {
            throw ExceptionFactory.getInstance().createException(ExceptionCode.NULL_VALUE, "key is empty");
        }
        editor.remove(SdkConfig.instance.keyPrefix + key);
        // commit writes to disk synchronously before returning, so the removal is persisted when
        // this method ends.
        editor.commit();
    }

    public void putInt(final String key, final int value) throws ASDKException {
        editor.putInt(SdkConfig.instance.keyPrefix + key, value);
        editor.commit();
    }

    public void putLong(final String key, final long value) throws ASDKException {
        if (key == null) {
            throw ExceptionFactory.getInstance().createException(ExceptionCode.NULL_VALUE, "key is empty");
        }

        editor.putLong(SdkConfig.instance.keyPrefix + key, value);
        editor.commit();
    }

    public void putString(final String key, final String value) throws ASDKException {
        this.tokenUpdates.postValue(new StoredEntry(key, value));

        if (key == null) {
            throw ExceptionFactory.getInstance().createException(ExceptionCode.NULL_VALUE, "key is empty");
        }

        if (value == null) {
            throw ExceptionFactory.getInstance().createException(ExceptionCode.NULL_VALUE, "value is empty");
        }

        editor.putString(SdkConfig.instance.keyPrefix + key, value);
        editor.commit();
    }

    public void putBoolean(final String key, final boolean value) throws ASDKException {
        editor.putBoolean(SdkConfig.instance.keyPrefix + key, value);
        editor.commit();
    }
}
