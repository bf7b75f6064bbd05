/*
 * Schedules triggers through AlarmManager and runs them when their alarms fire. createTrigger
 * builds a trigger bound to this scheduler, and scheduleAlarm records it in alarms under its UUID,
 * sets an elapsed-realtime alarm whose broadcast carries that UUID as intent data, and queues a
 * save on the store's executor. When the alarm fires, AlarmBroadcast finds the started scheduler
 * in ComponentRegistry, then either cancels the trigger or reschedules it and runs it. The alarms
 * map and the store's closed flag are shared by callers and the receiver; onStart loads stored
 * triggers, and onStop shuts the store's executor, after which store writes are skipped.
 */
package com.valsaro.coverage.frameworks.triggers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;


import app.alarm.AbstractTrigger;
import app.alarm.AlarmTriggerLoader;
import app.alarm.AlarmTriggerSaver;
import app.alarm.AlarmTriggerStore;
import app.alarm.BasicTrigger;
import app.alarm.CancelTriggersCallback;
import app.alarm.CancelableTrigger;
import app.alarm.OneShotTrigger;
import app.alarm.RepeatingTrigger;
import app.alarm.TaskRunner;
import app.alarm.Trigger;
import app.alarm.TriggerFactory;
import app.component.AppComponentHolder;
import app.async.PendingResult;
import app.components.AbstractComponent;
import app.components.ComponentRegistry;

import com.valsaro.coverage.CoverageSDK;
import com.valsaro.coverage.frameworks.components.Component;


import logging.Logger2;

import app.alarm.AlarmScheduler;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A Trigger Scheduler that uses AlarmManager
 */
public class AlarmTriggerScheduler extends AbstractComponent implements TriggerFactory {

    /**
     * Live triggers by id. The receiver only runs alarms whose id is still in this map, so
     * removing an id here makes its pending alarm a no-op. The map is concurrent because the
     * receiver and scheduling callers may use it from different threads.
     */
    public final ConcurrentHashMap<UUID, AbstractTrigger> alarms = new ConcurrentHashMap<>();

    public final Context context;
    public final AlarmTriggerStore executor;

    public final Object clock;

    public AlarmScheduler alarmManagerHelper = new AlarmScheduler();

    public AlarmTriggerScheduler(Context appContext, AlarmTriggerStore executor, Object time) {
        // The application context is kept so that the intents and PendingIntents built here do not
        // hold on to a shorter-lived context.
        this.context = appContext.getApplicationContext();
        this.executor = executor;
        this.clock = time;
    }

    @Override
    public Set<Class<? extends Component>> getDependencies() {
        Set<Class<? extends Component>> set = new HashSet<>();
        set.add(TriggerFactory.class);
        return set;
    }

    @Override
    public void onStart() {
        // load the stored triggers unless the store is closed
        PendingResult pendingResult;
        // A closed store skips loading entirely, but the component still reaches STARTED below.
        if (executor.closed) {
            pendingResult = null;
        } else {
            AlarmTriggerLoader loader = new AlarmTriggerLoader(executor);
            ((ExecutorService) executor.taskExecutor).execute(loader);
            pendingResult = loader;
        }
        if (pendingResult != null) {
            CancelTriggersCallback cancelTriggersCallback = new CancelTriggersCallback(this);
            boolean notifyNow;
            // The completion check and the listener add share one lock, so a loader that finishes
            // between them cannot leave the callback unregistered. If loading has already
            // completed, the callback is notified directly, outside the lock.
            synchronized (pendingResult.listeners) {
                notifyNow = pendingResult.completed;
                if (!notifyNow && !pendingResult.listeners.contains(cancelTriggersCallback)) {
                    pendingResult.listeners.add(cancelTriggersCallback);
                }
            }
            if (notifyNow) {
                pendingResult.notifyListener(cancelTriggersCallback);
            }
        }
        // STARTED is set without waiting for the load, and the receiver ignores every alarm until
        // the state is STARTED.
        setState(State.STARTED);
    }

    @Override
    public void onStop() {
        // shutdownNow interrupts queued and running store tasks. Nulling the executor and setting
        // closed make later scheduleAlarm, cancelAlarm and onStart calls skip store work instead
        // of submitting to a shut-down or null executor.
        ExecutorService service = (ExecutorService) executor.taskExecutor;
        if (service != null) {
            service.shutdownNow();
            executor.taskExecutor = null;
        }
        executor.listener = null;
        executor.closed = true;
        setState(State.STOPPED);
    }

    @Override
    public Trigger createTrigger(long timeout, TimeUnit timeUnit, Runnable task, boolean repeating,
        boolean exact,
        boolean allowWhileIdle, boolean pausable) {
        // allowWhileIdle plus repeating gives a RepeatingTrigger and allowWhileIdle alone a
        // OneShotTrigger. Otherwise, repeating gives a BasicTrigger and neither flag a
        // CancelableTrigger.
        if (allowWhileIdle) {
            if (repeating) {
                return new RepeatingTrigger(this, task, timeout, timeUnit, exact,
                    pausable);
            } else {
                return new OneShotTrigger(this, task, timeout, timeUnit, exact, pausable);
            }
        } else {
            if (repeating) {
                return new BasicTrigger(this, task, timeout, timeUnit, exact, pausable);
            } else {
                return new CancelableTrigger(this, task, timeout, timeUnit, exact, pausable);
            }
        }
    }

    public void scheduleAlarm(final AbstractTrigger trigger) {
        // A cancelled trigger is neither stored nor scheduled. For a live trigger, put replaces
        // any earlier entry with the same id.
        if (!trigger.cancelled) {
            alarms.put(trigger.id, trigger);
            final UUID id = trigger.id;
            // exact only chooses between the wakeup and non-wakeup alarm types; both branches
            // below request an exact time.
            int alarmType = trigger.exact ? AlarmManager.ELAPSED_REALTIME_WAKEUP : AlarmManager.ELAPSED_REALTIME;
            // Example: a delay of 5 MINUTES gives triggerAt = now + 300000. The difference is
            // about 300000 ms, less any time between the two clock reads, and it is added to
            // elapsedRealtime, the clock that ELAPSED_REALTIME alarm types use.
            long triggerAt = System.currentTimeMillis() + trigger.unit
                .toMillis(trigger.delay);
            // compute elapsed realtime using the expected schedule time
            long hack = triggerAt - System.currentTimeMillis();
            final long triggerElapsed = SystemClock.elapsedRealtime() + hack;

            // construct the intent for Alarm Manager.
            Intent alarmManagerIntent = new Intent(context, AlarmTriggerScheduler.AlarmBroadcast.class);
            // The UUID as data makes each trigger's intent distinct, and the receiver parses it
            // back. cancelAlarm must build the same intent and request code to find this
            // PendingIntent.
            alarmManagerIntent.setData(Uri.parse(id.toString()));
            // FLAG_UPDATE_CURRENT reuses the existing PendingIntent for the same trigger, so
            // rescheduling replaces the earlier alarm instead of adding a second one.
            PendingIntent operation = PendingIntent.getBroadcast(context, id.hashCode(), alarmManagerIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            if (trigger.allowWhileIdle) {
                AlarmManager alarmManager = alarmManagerHelper.getAlarmManager(context);
                alarmManager.setExactAndAllowWhileIdle(alarmType, triggerElapsed, operation);
            } else {
                alarmManagerHelper.getAlarmManager(context)
                    .setExact(alarmType, triggerElapsed, operation);
            }
            // The save runs asynchronously after the alarm is set and is skipped once the store is
            // closed.
            if (!executor.closed) {
                ((ExecutorService) executor.taskExecutor).execute(new AlarmTriggerSaver(executor, id));
            }
        }
    }

    public final void cancelAlarm(final UUID triggerId) {
        // Check if an instance of this alarm already exists.
        Intent alarmManagerIntent = new Intent(context, AlarmTriggerScheduler.AlarmBroadcast.class);
        alarmManagerIntent.setData(Uri.parse(triggerId.toString()));
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, and in that case
        // nothing is cancelled with AlarmManager.
        PendingIntent operation = PendingIntent.getBroadcast(context, triggerId.hashCode(),
            alarmManagerIntent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);

        if (operation != null) {
            // cancel any pending Alarm Manager Intent.
            operation = PendingIntent.getBroadcast(context, triggerId.hashCode(), alarmManagerIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = alarmManagerHelper.getAlarmManager(context);
            alarmManager.cancel(operation);
            if (operation != null) {
                operation.cancel();
            }
        }

        // The map entry and the stored copy are removed whether or not an alarm was found.
        alarms.remove(triggerId);
        List<UUID> triggerIds = Collections.singletonList(triggerId);
        if (!executor.closed) {
            ((ExecutorService) executor.taskExecutor).execute(new TaskRunner(executor, triggerIds, 0));
        }
    }

    public static class AlarmBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            Logger2.sink.log("Received Alarm intent.");
            // When the SDK is not initialized, the broadcast is dropped and the trigger stays in
            // the map.
            if (!CoverageSDK.isInitialized()) {
                Logger2.sink.log("DiagnosticSdk Not Initialized, Ignoring : %s", intent);
                return;
            }
            AppComponentHolder.getInstance(context);

            Uri uri = intent.getData();
            UUID id = null;
            // Missing data or a string that is not a UUID leaves id null, and the broadcast is
            // ignored.
            if (uri != null) {
                try {
                    id = UUID.fromString(uri.toString());
                } catch (IllegalArgumentException ignore) {

                }
            }
            if (id == null) {
                return;
            }

            ComponentRegistry componentRegistry = ComponentRegistry.instance;

            // The cast expects the component registered under TriggerFactory to be this class.
            AlarmTriggerScheduler scheduler =
                componentRegistry != null ? (AlarmTriggerScheduler) componentRegistry
                    .componentsByType.get(TriggerFactory.class) : null;

            if (scheduler == null) {
                return;
            }

            // Before onStart and after onStop, the state is not STARTED, so fired alarms do
            // nothing.
            if (!Component.State.STARTED.equals(scheduler.state)) {
                return;
            }
            if (!scheduler.alarms.containsKey(id)) {
                return;
            }

            AbstractTrigger trigger = scheduler.alarms.get(id);

            // A trigger can cancelled after it is started.
            // Hence we must check again if trigger is cancelled.
            if (trigger.cancelled) {
                // cancelAlarm also releases the PendingIntent and queues removal from the store.
                scheduler.cancelAlarm(trigger.id);
                return;
            }

            // schedule the next alarm, then run the trigger
            scheduler.scheduleAlarm(trigger);

            // The trigger is rescheduled with its same delay before execute, so its next alarm is
            // already registered by the time the task runs.
            trigger.execute();
        }
    }
}
