package app.alarm;

/**
 * This interface provides a way to
 * allow the trigger to set new delays
 *
 */
public interface DelayCallback {
    /**
     * Cancels and reschedules the trigger with the new delay.
     */
    void setDelay(long aLong);
}
