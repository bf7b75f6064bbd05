/*
 * Trigger that fires once. After running the task, execute marks itself cancelled and removes its
 * alarm from the scheduler by id, the same steps as cancel.
 */
package app.alarm;

import com.valsaro.coverage.frameworks.triggers.AlarmTriggerScheduler;

import java.util.concurrent.TimeUnit;

public class CancelableTrigger extends AbstractTrigger {


    public CancelableTrigger(AlarmTriggerScheduler scheduler, Runnable task,
                             long delay, TimeUnit unit, boolean exact, boolean deviceidlecheck) {
        super(scheduler, task, delay, unit, exact, deviceidlecheck);
    }

    public void execute() {

        task.run();

        /**
         * cancel the alarm after it is executed
         * once.
         */
        cancelled = true;
        this.scheduler.cancelAlarm(this.id);
    }

}
