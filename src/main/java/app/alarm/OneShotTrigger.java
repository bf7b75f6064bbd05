/*
 * One-shot trigger whose delay can be changed. setDelay removes the current alarm, stores the new
 * delay and schedules again under the same id. The inherited execute still cancels after the first
 * run.
 */
package app.alarm;

import com.valsaro.coverage.frameworks.triggers.AlarmTriggerScheduler;

import java.util.concurrent.TimeUnit;

public class OneShotTrigger extends CancelableTrigger implements EditableTrigger {

    public OneShotTrigger(AlarmTriggerScheduler scheduler,
                          Runnable runnable, long interval, TimeUnit unit,
                          boolean exact, boolean deviceidlecheck) {
        super(scheduler, runnable, interval, unit, exact, deviceidlecheck);
    }

    @Override
    public void setDelay(long delay) {
        this.scheduler.cancelAlarm(this.id);
        this.delay = delay;
        this.scheduler.scheduleAlarm(this);
    }
}
