package conversion;

import android.util.Log;

/** Parses the number fields of split metrics records; a field that is not a number gives the default. */
public class ValueConverter {

    /** Parses value as an int; null or bad text gives defaultValue and is logged under the record name. */
    public int parseInt(String value, String recordName, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            Log.d("ValueConverter", recordName + ": not a number: " + value);
            return defaultValue;
        }
    }

    public int convert(String value, String recordName, int defaultValue) {
        return parseInt(value, recordName, defaultValue);
    }
}
