package app.alarm;

import java.util.UUID;

/**
 * This interface provides a way to access some elements
 * of an implemented trigger
 */
public interface Trigger {

    /**
     * Returns the ID that can be used to access a particular trigger
     */
    UUID getId();

    /**
     * Cancels the trigger's execution
     */
    void cancel();

}
