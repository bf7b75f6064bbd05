/*
 * Wraps a raw configuration string with an integer type tag and converts it on demand to a double,
 * long, boolean or string. Type 0 short-circuits every getter to a default (0, 0L, false, ""), so
 * the stored string is never read. Other types go through getString and trimmedString, so a null
 * value fails before any parsing. Parse failures are rethrown as IllegalArgumentException carrying
 * the trimmed value.
 */
package config.values;

import config.ValueAccessor;

public class ConfigValue implements ValueAccessor {
    public final String value;

    public final int type;

    public ConfigValue(String value, int type) {
        this.value = value;
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public double getDouble() {
        // Type 0 returns 0 without touching value, even when value is null.
        if (type == 0) {
            return 0;
        } else {
            String val = trimmedString();

            try {
                return Double.valueOf(val);
            } catch (NumberFormatException throwable) {
                throw new IllegalArgumentException(
                    String.format("[Value: %s] cannot be converted to a %s.", val, "double"),
                    throwable);
            }
        }
    }

    @Override
    public String getString() {
        if (type == 0) {
            return "";
        } else if (value == null) {
            throw new IllegalArgumentException(
                "Value is null, and cannot be converted to the desired type.");
        } else {
            return value;
        }
    }

    @Override
    public long getLong() {
        if (type == 0) {
            return 0L;
        } else {
            String val = trimmedString();

            try {
                // Trimming matters here because Long.valueOf rejects surrounding spaces: " 42 "
                // parses to 42 only after trim, while "4.2" still fails and is rethrown.
                return Long.valueOf(val);
            } catch (NumberFormatException throwable) {
                throw new IllegalArgumentException(
                    String.format("[Value: %s] cannot be converted to a %s.", val, "long"),
                    throwable);
            }
        }
    }

    @Override
    public boolean getBoolean() throws IllegalArgumentException {
        if (type == 0) {
            return false;
        } else {
            String val = trimmedString();

            // Both patterns must match the whole trimmed string, and a value matching neither
            // throws rather than defaulting to false.
            if (ConfigPatterns.TRUE_PATTERN.matcher(val).matches()) {
                return true;
            } else if (ConfigPatterns.FALSE_PATTERN.matcher(val).matches()) {
                return false;
            } else {
                throw new IllegalArgumentException(
                    String.format("[Value: %s] cannot be converted to a %s.", val, "boolean"));
            }
        }
    }

    /**
     * Declared final so subclasses cannot change the trimming that the numeric and boolean getters
     * all rely on.
     */
    public final String trimmedString() {
        return getString().trim();
    }

}
