/*
 * Turns database flushing on or off from DBFlushConfiguration.isEnabled. When off, it marks
 * storage OFF, drops the flush table and cancels the job. When on, it marks storage ON, creates
 * the table if missing, and schedules a persisted periodic DBFlushJobService job. The storage and
 * jobConfig fields are static and shared by every instance, and updateFlushState dereferences
 * both. They must therefore be assigned before it runs.
 */
package app.flush;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.j256.ormlite.table.TableUtils;
import com.valsaro.coverage.flushevents.core.DBFlushStorage;
import com.valsaro.coverage.flushevents.model.DBFlushConfiguration;
import com.valsaro.coverage.flushevents.scheduler.DBFlushJobService;
import com.valsaro.coverage.flushevents.storage.DBFlushTableModel;
import com.valsaro.coverage.frameworks.common.config.model.CombinedConfigurationException;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import configuration.ConfigurationStore;
import app.diagnostics3.TypedEventBus;
import io.reactivex.disposables.CompositeDisposable;

import java.sql.SQLException;

public class FlushManager {

    public TypedEventBus eventBus;
    public CompositeDisposable configProvider;
    public static DBFlushStorage storage;
    public static FlushJobScheduler jobConfig;

    public FlushManager() {
        super();
        ((AppComponent) AppComponentHolder.instance.component).injectRouter(this);

    }

    public FlushManager(Context context) {
        ((AppComponent) AppComponentHolder.getInstance(context).component).injectRouter(this);
    }

    /**
     * Reads the shared static storage under this instance's monitor.
     */
    public synchronized DBFlushStorage getStorage() {
        return storage;
    }

    public final void updateFlushState() {

        boolean flushDataEnabled = false;
        try {
            flushDataEnabled =
                    new ConfigurationStore().getConfiguration(DBFlushConfiguration.class).isEnabled();
        } catch (CombinedConfigurationException e) {
            // without a configuration flushing stays disabled
        }

        // A configuration that fails to load counts as disabled.
        if (!flushDataEnabled){
            storage.status = DBFlushStorage.WorkingStatus.OFF;
            try {
                // Passing true makes dropTable ignore errors, such as a table that does not exist.
                TableUtils.dropTable(storage.dao.getConnectionSource(), DBFlushTableModel.class, true);
            } catch (SQLException e) {
            }
            // Cancels by the fixed id, so only this job is affected.
            jobConfig.jobScheduler.cancel(jobConfig.jobId);
        }
        else {
            storage.status = DBFlushStorage.WorkingStatus.ON;
            try {
                TableUtils.createTableIfNotExists(storage.dao.getConnectionSource(), DBFlushTableModel.class);
            } catch (SQLException e) {
            }

            final FlushJobScheduler scheduler = jobConfig;
            JobScheduler jobScheduler = scheduler.jobScheduler;
            int jobId = scheduler.jobId;
            // A positive configured period replaces the stored one; 0 keeps the last value. For
            // example, periodic 6 stores 21,600,000 ms, and a later load failure leaves that value
            // in place.
            long period = scheduler.getPeriodMillis();
            if (period > 0) {
                scheduler.periodMillis = scheduler.getPeriodMillis();
            }

            period = scheduler.periodMillis;
            final ComponentName component = new ComponentName(scheduler.context, DBFlushJobService.class);
            JobInfo.Builder builder = new JobInfo.Builder(jobId, component);
            builder.setPeriodic(period);
            // A persisted job survives device reboots.
            builder.setPersisted(true);
            // Scheduling with an id that is already scheduled replaces that job, so repeated calls
            // do not add duplicates.
            jobScheduler.schedule(builder.build());
        }
    }
}
