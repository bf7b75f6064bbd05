/*
 * Runs Android service intents on a fixed thread pool, selecting a handler by action name. An
 * action must read "<package>.<NAME>", where NAME matches an enum constant ignoring case. The
 * constant picks an IntentHandler from the EnumMap, and an ActionRunnable runs that handler on the
 * pool. Every accepted intent ends with stopSelf(startId), both when the handler finishes or
 * throws and when the pool rejects it. stop and stopServiceSelf lock the same monitor, so stopping
 * and stopSelf calls never overlap.
 */
package service.intent;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.valsaro.coverage.frameworks.tmocommons.service.UnknownActionException;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import logging.Logger2;
import app.threading.NamedThreadFactory;

public final class EnumIntentService<T extends Enum<T>> implements ServiceHandler {

    public final ExecutorService executor;
    public final Class<T> enumClass;
    public final Map<T, IntentHandler<T>> handlers;
    public final String packageName;
    /**
     * Written only inside synchronized stop, so shutdown work runs at most once.
     */
    public boolean stopped;
    /**
     * Incremented for each intent handed to the executor.
     */
    public final AtomicInteger pendingCount = new AtomicInteger(0);

    /**
     * Synchronized on the owner so that stopSelf never interleaves with stop; a null service
     * is ignored.
     */
    public static void stopServiceSelf(final EnumIntentService owner, Service service, final int startId) {
        synchronized (owner) {
            if (service != null) {
                service.stopSelf(startId);
            }
        }
    }

    public static NamedThreadFactory createThreadFactory() {
        // Threads are named "intent processor #1", "#2" and so on, at normal priority.
        return new NamedThreadFactory(Executors.defaultThreadFactory(), "intent processor #%d", new AtomicLong(1L), Thread.NORM_PRIORITY);
    }

    @Override
    public synchronized void stop() {
        // Later calls do nothing, so handlers are stopped only once.
        if (!stopped) {
            stopped = true;
            // shutdownNow interrupts running handlers, and every later execute is rejected, which
            // dispatchIntent answers with an immediate stopSelf.
            executor.shutdownNow();
            for (Map.Entry<T, IntentHandler<T>> intentHandlerEntry : handlers.entrySet()) {
                intentHandlerEntry.getValue().stop();
            }
            // With the map empty, later dispatches find no handler and return false.
            handlers.clear();
        }
    }


    /**
     * Send intents to the enum handler for asynchronous execution.
     */
    public boolean dispatchIntent(final Service service, final Intent intent, final int startId) {
        T action;

        Looper.getMainLooper();
        Looper.myLooper();
        try {
            // A missing, foreign or unknown action is reported as false, so the caller can treat
            // the intent as not handled.
            action = parseAction(intent);
        } catch (UnknownActionException e) {
            return false;
        }

            final IntentHandler<T> handler = handlers.get(action);
            // Returns true whenever a handler exists, even when the pool rejected the work and the
            // start was stopped at once.
            if (handler != null) {
                Object[] args = new Object[] {action};
                Logger2.Tree logger = Logger2.root;
                logger.log("incoming intent: %s ", args);
                pendingCount.incrementAndGet();
                try {
                    executor.execute(new ActionRunnable(handler, action, intent, service, startId));
                    logger.log("handleIntent of : " + handler.toString());
                } catch (RejectedExecutionException e) {
                    // A rejected intent will never run, so its startId is released here instead of
                    // by ActionRunnable.
                    stopServiceSelf(this, service, startId);
                }
                return true;
            }

            return false;
    }

    public EnumIntentService(Context context, Class<T> enumClass, int threadCount, ThreadFactory factory) {
        // Executors.newFixedThreadPool throws IllegalArgumentException when threadCount is zero or
        // less.
        this.executor = Executors.newFixedThreadPool(threadCount, factory);
        this.packageName = context.getPackageName();
        this.enumClass = enumClass;
        // The EnumMap starts empty; dispatchIntent returns false for every action until handlers
        // are put in it.
        this.handlers = new EnumMap<>(enumClass);
    }

    public final T parseAction(final Intent intent) throws UnknownActionException {
        final String action = intent.getAction();
        final String expectedPrefix = this.packageName + '.';
        // For example, with package "com.example.app", the action "com.example.app.start_scan"
        // passes this check, while a null or empty action, or one from another package, throws.
        if (TextUtils.isEmpty(action) || !action.startsWith(expectedPrefix)) {
            throw new UnknownActionException(action);
        }
        // In that example the suffix becomes "START_SCAN", which must be the exact name of a
        // constant.
        final String actionSuffix = action.substring(expectedPrefix.length()).toUpperCase();
        try {
            return Enum.valueOf(this.enumClass, actionSuffix);
        } catch (IllegalArgumentException e) {
            throw new UnknownActionException(action);
        }
    }

    /**
     * Inner class, so it can hand the outer service to stopServiceSelf as the lock owner.
     */
    public final class ActionRunnable implements Runnable {
        public final IntentHandler<T> handler;
        public final T action;
        public final Intent intent;
        public Service service;
        public int startId;

        public ActionRunnable(IntentHandler<T> handler, T action, Intent intent, Service service, int startId) {
            this.handler = handler;
            this.action = action;
            this.intent = intent;
            this.service = service;
            this.startId = startId;
        }

        @Override
        public void run() {
            try {
                // Handler exceptions are swallowed, so one failing intent neither kills the pool
                // thread nor skips stopSelf.
                this.handler.handleIntent(this.action, this.intent);
            } catch (Exception e) {
            } finally {
                // Runs on every path, so each started intent releases its startId.
                stopServiceSelf(EnumIntentService.this, service, this.startId);
            }
        }
    }
}
