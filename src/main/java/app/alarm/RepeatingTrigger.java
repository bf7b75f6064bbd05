/*
 * Repeating trigger that keeps its original interval while allowing a one-off delay. setDelay
 * reschedules with the new delay and sets pendingReschedule. The next execute runs the task,
 * clears the flag and reschedules with the stored interval. For example, with interval 60 and
 * setDelay(10), the next firing comes after 10 and later ones are back at 60, in the trigger's
 * unit.
 */
package app.alarm;

import com.valsaro.coverage.frameworks.triggers.AlarmTriggerScheduler;

import java.util.concurrent.TimeUnit;

public class RepeatingTrigger extends BasicTrigger implements EditableTrigger {

    public final long interval;
    public boolean pendingReschedule;

    public RepeatingTrigger(AlarmTriggerScheduler scheduler,
        Runnable runnable, long interval, TimeUnit unit,
            boolean exact, boolean deviceidlecheck) {
            super(scheduler, runnable, interval, unit, exact, deviceidlecheck);
            this.interval = interval;
    }

    @Override
    public void setDelay(long delay) {
        this.pendingReschedule = true;
        this.scheduler.cancelAlarm(this.id);
        this.delay = delay;
        this.scheduler.scheduleAlarm(this);
    }

    @Override
    public void execute() {

        task.run();

        // The flag is cleared before rescheduling, so later firings skip this block until setDelay
        // is called again.
        if (pendingReschedule) {
            pendingReschedule = false;
            this.scheduler.cancelAlarm(id);
            delay = this.interval;
            this.scheduler.scheduleAlarm(this);
        }
    }

}
