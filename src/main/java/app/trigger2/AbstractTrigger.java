package app.trigger2;

import com.valsaro.coverage.jaldelix.lte.TriggerApplication;

/**
 * Base of the per-application collection triggers.
 */
public abstract class AbstractTrigger {

    /**
     * The preference key under which the timeouts set for the application's trigger are kept.
     */
    public static String timeoutSetKey(TriggerApplication application) {
        return application.getKey() + "_TIMEOUT_SET";
    }
}
