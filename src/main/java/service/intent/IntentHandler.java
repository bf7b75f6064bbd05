package service.intent;

import android.content.Intent;

import service.Service2;

/**
 * Handles intents whose actions map to constants of enum T.
 */
public interface IntentHandler<T extends Enum<T>> extends Service2 {

    /**
     * A handler for a specific action. This is called once per incoming intent, in
     * a thread pool, so this handler must be reentrant and thread safe.
     */
    void handleIntent(T action, Intent intent);
}
