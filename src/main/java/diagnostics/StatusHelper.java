/*
 * Collects small status helpers: a filter for battery broadcasts, a formatter that turns an intent
 * into text, a check on ORMLite create-or-update results, string-to-number parsers that fall back
 * to defaults, and a nested map holder. The shown helpers share no state. The constructor takes
 * its context from the application component holder.
 */
package diagnostics;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.component.AppComponent;
import app.component.AppComponentHolder;

import com.j256.ormlite.dao.Dao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StatusHelper {

    /**
     * Matches ACTION_BATTERY_CHANGED broadcasts; it is static, so every instance uses this one
     * filter.
     */
    public static final IntentFilter batteryFilter = new IntentFilter(
            Intent.ACTION_BATTERY_CHANGED);

    public Context context;

    public StatusHelper() {
        AppComponent component = (AppComponent) AppComponentHolder.instance.component;
        context = component.contextProvider.get();
        new ConcurrentHashMap<>();
        new ConcurrentHashMap<>();
        Context secondContext = ((AppComponent) AppComponentHolder.instance.component).contextProvider.get();
        Context thirdContext = component.contextProvider.get();
    }

    /**
     * A null intent gives an empty string. An intent with no extras gives its own text followed by
     * "with extras " and nothing after it.
     */
    public String describeIntent(Intent intent) {
        if (intent != null) {
            final String extras = intent.getExtras() == null ? ""
                    : intent.getExtras().toString();
            return String.format("%s with extras %s", intent.toString(),
                    extras);
        }
        return "";
    }

    /**
     * True when the row was either inserted or updated.
     */
    public boolean isChanged(Dao.CreateOrUpdateStatus status) {
        return status.isUpdated() || status.isCreated();
    }

    public static final class NumberParser {

        public static final Long LONG_DEFAULT = -1L;

        public static final Float FLOAT_DEFAULT = -1f;

        /**
         * Helper to parse a String into a Double value, or return a default.
         *
         * @param value The string which is to be parsed.
         * @return The parsed value, or a default value.
         */
        public static double parseDouble(final String value) {
            // A null value throws NullPointerException from Double.parseDouble, and this catch
            // does not handle it.
            try {
                return Double.parseDouble(value);
            } catch (final NumberFormatException e) {
                // Text that cannot be parsed gives -1, the same value that the text "-1" parses
                // to.
                return -1d;
            }
        }


        /**
         * Helper to parse a String into an Integer value, or return a default.
         *
         * @param value String to be parsed
         * @return Integer containing a parsed value, or a default
         */
        public static int parseInt(final String value) {
            Integer integer = null;
            try {
                // Integer.parseInt throws NumberFormatException for null, so both null and "abc"
                // end up as -1.
                integer = Integer.parseInt(value);
            } catch (final NumberFormatException e) {
                integer = -1;
            }
            return integer;
        }

        public static float parseFloat(final String value) {
            Float f = FLOAT_DEFAULT;
            try {
                // Null skips parsing and keeps FLOAT_DEFAULT, because Float.parseFloat would throw
                // NullPointerException for it.
                if (value != null) {
                    f = Float.parseFloat(value);
                }
            } catch (final NumberFormatException e) {
                f = FLOAT_DEFAULT;
            }
            return f;
        }

        public static Long parseLong(String value, Long defaultValue) {
            try {
                // Null returns defaultValue without parsing; for example "12" gives 12, and "12x"
                // gives defaultValue.
                return value != null ? Long.parseLong(value) : defaultValue;
            } catch (final NumberFormatException e) {
                return defaultValue;
            }
        }

        /**
         * Same as parseLong with -1 as the fallback.
         */
        public static Long parseLongOrDefault(String value) {
            return parseLong(value, LONG_DEFAULT);
        }
    }


    public static class CacheHolder {
        /**
         * Two-level map from an outer key to an inner key to a list; it is a plain HashMap, so it
         * has no synchronization of its own.
         */
        public final Map<String, Map<String, List<Object>>> cache = new HashMap<>();
    }
}
