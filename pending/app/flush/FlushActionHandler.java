/*
 * A single callback class serves several unrelated roles, and each interface method casts target
 * to the type that role expects. The accept and call methods also branch on code. Configuration
 * events make a FlushManager re-evaluate flushing, and toggle flags are routed to a
 * ToggleListener. DAO callbacks either trim through a reporter or delete stale rows. Connection
 * events update a LockedResource under its lock, a completed task cancels a ScheduledFuture, and a
 * successful result may start a topic sync. The caller must pair code with a target of the
 * matching type, or the cast fails with ClassCastException.
 */
package app.flush;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.measurement.internal.e7_2;
import com.google.android.gms.measurement.internal.f4_2;
import com.google.android.gms.measurement.internal.l5_2;
import com.google.firebase.messaging.FirebaseMessaging;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedDelete;
import com.valsaro.coverage.frameworks.tmocommons.ormlite.BaseModelStorageEventReasonEnum;

import apiclient.ConnectionListener;
import apiclient.LockedResource;
import cleanup.StaleEntryCleaner;
import app.datacollection.DaoCallback;
import app.datacollection.DaoProvider;
import app.datacollection.TrimmingDao;
import diagnostics.AccessMarker;
import app.flags.ToggleFlags;
import throwing.functions.ThrowingConsumer;
import history.HistoryMonitor;
import okhttp3.internal.connection.RealConnectionPool;
import scheduler.SchedulerSettings;
import velretia.report.VelreTiaReporter;
import tasks.Task;
import tasks.TaskCallback;
import tasks.TaskListener;
import telemetry.ConfigurationEvent;
import toggles.ToggleListener;
import topics.TopicSubscriber;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Callback shared by several features; {@link #code} selects how {@link #target} is handled.
 */
public class FlushActionHandler implements ThrowingConsumer,
        DaoCallback,
        ConnectionListener,
        e7_2,
        TaskListener,
        TaskCallback {

    /**
     * Only the accept switch (0, 1, else default) and the call switch (2, else default) read this;
     * the other callbacks rely on the type of target alone.
     */
    public int code;
    /**
     * Each callback casts this to its own expected type, so a mismatch with the role surfaces at
     * the cast.
     */
    public Object target;

    public FlushActionHandler(RealConnectionPool h) {
        this.code = 10;
        this.target = h;
    }

    /**
     * Code 10 gets a connection pool holding at most 5 idle connections, each kept alive for 5
     * minutes; any other code gets an empty HashMap.
     */
    public FlushActionHandler(int times) {
        this.code = times;
        if (times != 10) {
            target = new HashMap<>();
        } else {
            target = new RealConnectionPool(SchedulerSettings.INSTANCE, 5, 5L, TimeUnit.MINUTES);
        }
    }

    /**
     * Delegates to the pool constructor, so code ends up as 10 here too.
     */
    public FlushActionHandler(int times, long interval, TimeUnit units) {
        this(new RealConnectionPool(SchedulerSettings.INSTANCE, times, interval, units));
    }

    public FlushActionHandler(Object target, int code) {
        this.code = code;
        this.target = target;
    }

    public FlushActionHandler(LockedResource resource, AccessMarker marker) {
        this.code = 6;
        this.code = 6;
        this.target = resource;
    }

    @Override
    public void accept(Object o) {
        switch (this.code) {
            case 0:
                // Code 0 answers a configuration event by making the FlushManager target re-read
                // the flush configuration and switch flushing on or off.
                ConfigurationEvent event = (ConfigurationEvent) o;
                ((FlushManager) this.target).updateFlushState();
                break;
            case 1:
                Throwable throwable = (Throwable) o;
                // Throws NullPointerException when no HistoryMonitor target was set.
                Objects.requireNonNull((HistoryMonitor) this.target);
                throwable.getMessage();
                break;
            default:
                ToggleFlags flags = (ToggleFlags) o;
                boolean[] arrayOfBoolean = new boolean[2];
                arrayOfBoolean[0] = flags.flagTwo;
                arrayOfBoolean[1] = flags.flagOne;
                // Both flags false calls onAllFlagsOff, and any true flag calls onAnyFlagOn. For
                // example, flagOne true with flagTwo false gives onAnyFlagOn.
                if (!(arrayOfBoolean[0]||arrayOfBoolean[1])) {
                    ((ToggleListener) this.target).onAllFlagsOff();
                    break;
                } else {
                    ((ToggleListener) this.target).onAnyFlagOn();
                }

        }
    }

    @Override
    public void call(DaoProvider daoProvider) throws SQLException {
        switch (this.code) {
            case 2:
                long startTime = System.currentTimeMillis();
                ((VelreTiaReporter) this.target).trimHandler.trim(daoProvider);

                long endTime = System.currentTimeMillis();
                break;
            default:
                // In the default branch, the cleaner's model class picks the DAO, and the delete
                // is restricted to rows whose totalTime equals 0.
                Dao dao = daoProvider.getDao(((StaleEntryCleaner) this.target).modelClass);
                DeleteBuilder builder = dao.deleteBuilder();
                builder.where().eq("totalTime", 0);
                // The cast requires the provider to return a TrimmingDao for this model class.
                TrimmingDao trimmingDao = (TrimmingDao) dao;
                PreparedDelete delete = builder.prepare();
                // Java evaluates arguments left to right, so countOf runs before the delete. With
                // 10 rows, 3 of them with totalTime 0, recordFlush receives 10 and 3.
                trimmingDao.recordFlush(BaseModelStorageEventReasonEnum.PeriodicCleanupStale,
                        trimmingDao.delegate.countOf(), trimmingDao.delegate.delete(delete));
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        ((LockedResource) target).lock.lock();
        // The result is written and checkResults runs while the resource lock is held, and the
        // finally block releases the lock even if checkResults throws.
        try {
            ((LockedResource) target).connectionResult = ConnectionResult.RESULT_SUCCESS;
            LockedResource.checkResults((LockedResource) target);
        } finally {
            ((LockedResource) target).lock.unlock();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult resut) {
        ((LockedResource) target).lock.lock();
        // Works like onConnected, but stores the failure result that was passed in.
        try {
            ((LockedResource) target).connectionResult = resut;
            LockedResource.checkResults((LockedResource) target);
        } finally {
            ((LockedResource) target).lock.unlock();
        }
    }

    @Override
    public void onConnectionSuspended(int reason, boolean flag) {
        ((LockedResource) target).lock.lock();
        try {
            boolean value = ((LockedResource) target).suspended;
            // Calls alternate. The first sets suspended and tells the host. The next clears the
            // flag, forwards reason and flag to the callbacks, and drops both stored results.
            if (value) {
                ((LockedResource) target).suspended = false;
                ((LockedResource) target).callbacks.onConnectionSuspended(reason,
                        flag);
                ((LockedResource) target).connectionResult = null;
                ((LockedResource) target).pendingResult = null;
                // The finally block still releases the lock on this early return.
                return;
            }
            ((LockedResource) target).suspended = true;
            ((LockedResource) target).host.onSuspended(reason);
        } finally {
            ((LockedResource) target).lock.unlock();
        }
    }

    /**
     * Passing false lets a run already in progress finish instead of interrupting it.
     */
    @Override
    public void onComplete(Task task) {
        ((ScheduledFuture) target).cancel(false);
    }

    @Override
    public void f(String s, String s1, Bundle bundle) {
        // TextUtils.isEmpty is true for null or a zero-length s. Any other s ends at the throw
        // below, so only those two cases reach the final call with "auto" and "_err".
        if (!TextUtils.isEmpty(s)) {
            Objects.requireNonNull((l5_2) target);
            f4_2.j();
            throw null;
        }
        ((l5_2) target).n("auto", "_err", bundle);
    }

    @Override
    public void onSuccess(Object o) {
        FirebaseMessaging firebaseMessaging = (FirebaseMessaging) this.target;
        TopicSubscriber subscriber = (TopicSubscriber) o;
        if (firebaseMessaging.g.b() && (subscriber.store.peekPending() != null)) {
            boolean syncScheduled = false;
            // The flag is read under the subscriber's monitor. A zero-delay sync starts only when
            // a pending entry exists and no sync is scheduled yet.
            synchronized (subscriber) {
                syncScheduled = subscriber.syncScheduled;
            }
            if (!syncScheduled) {
                subscriber.syncWithDelay(0);
            }
        }
    }

}
