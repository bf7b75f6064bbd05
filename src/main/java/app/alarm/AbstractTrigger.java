/*
 * Base for alarm triggers. The constructor rejects a zero delay, stores the task, timing and idle
 * flags, and gives the trigger a random UUID. It then hands itself to the scheduler at once, so
 * every trigger is scheduled as soon as it is built. Subclasses supply execute, and cancel flags
 * the trigger and asks the scheduler to drop the alarm by that id.
 */
package app.alarm;

import com.valsaro.coverage.frameworks.triggers.AlarmTriggerScheduler;
import util.Preconditions;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public abstract class AbstractTrigger
        implements Trigger {

    public TimeUnit unit;
    public long delay;
    public UUID id;
    public boolean exact;
    public boolean allowWhileIdle;
    public boolean cancelled;
    public Runnable task;
    public final AlarmTriggerScheduler scheduler;


    public abstract void execute();

    public AbstractTrigger(AlarmTriggerScheduler scheduler, Runnable task,
                           long delay, TimeUnit unit, boolean exact, boolean deviceidlecheck) {

        // guards against a zero delay
        Preconditions.checkFalse(delay == 0L, "zero time schedule attempted!!");
        this.scheduler = scheduler;
        this.cancelled = false;
        this.task = task;
        this.delay = delay;
        this.unit = unit;
        this.id = UUID.randomUUID();
        this.exact = exact;
        this.allowWhileIdle = deviceidlecheck;
        // This call comes last so the scheduler sees every field here already set, including the
        // id that cancel later passes.
        scheduler.scheduleAlarm(this);

    }

    public UUID getId() {
        return this.id;
    }

    /**
     * Marks the trigger cancelled and cancels its alarm
     */
    public void cancel() {
        this.cancelled = true;
        this.scheduler.cancelAlarm(this.id);
    }

}
