/*
 * Simplest concrete trigger: execute only runs the stored task and leaves the alarm scheduled, and
 * the base constructor schedules it.
 */
package app.alarm;

import com.valsaro.coverage.frameworks.triggers.AlarmTriggerScheduler;

import java.util.concurrent.TimeUnit;

public class BasicTrigger extends AbstractTrigger {


    public BasicTrigger(AlarmTriggerScheduler scheduler, Runnable task,
                        long delay, TimeUnit unit, boolean exact, boolean deviceidlecheck) {
        super(scheduler, task, delay, unit, exact, deviceidlecheck);
    }

    public void execute() {

        task.run();

    }

}
