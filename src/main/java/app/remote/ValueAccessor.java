package app.remote;

/**
 * Exposes a value as double, String, int, long or boolean; three getters declare
 * IllegalArgumentException.
 */
public interface ValueAccessor {
    double getDoubleValue() throws IllegalArgumentException;

    String getStringValue();

    int getIntValue();

    long getLongValue() throws IllegalArgumentException;

    boolean getBooleanValue() throws IllegalArgumentException;
}
