package scheduling;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device software versions seen over time, stored under SOFTWARE_VERSION-prefixed keys.
 */
public class VersionPreferences {
    public final SharedPreferences preferences;

    public VersionPreferences(Context context) {
        preferences = context.getSharedPreferences("software_version_preferences", Context.MODE_PRIVATE);
    }

    public String buildKey(String suffix) {
        return "SOFTWARE_VERSION_" + suffix;
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String suffix) {
        preferences.edit().remove(buildKey(suffix)).apply();
    }
}
