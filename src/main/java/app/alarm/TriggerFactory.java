/*
 * Component contract for building a trigger from a delay, unit and task, plus flags for exact
 * timing, idle behaviour, repeating and cancel-after-run.
 */
package app.alarm;

import com.valsaro.coverage.frameworks.components.Component;

import java.util.concurrent.TimeUnit;

public interface TriggerFactory extends Component  {

    /**
     * Creates a trigger.
     */
    Trigger createTrigger(long delay, TimeUnit unit, Runnable runnable, boolean exact, boolean deviceidlecheck, boolean repeat, boolean cancelable);

}
