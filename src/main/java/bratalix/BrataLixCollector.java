/*
 * Tracks screen-on sessions as database rows: a session is opened on screen-on and closed on
 * screen-off, on a charger change, at the report timeout, at each schedule and on stop. setEvent
 * must run first, because it subscribes to the four intents and the report timeout and registers
 * the session table. sendEvent, scheduleTask and onStop wrap their work in DaoCallbacks, which run
 * through the EventContext cast to TaskExecutor.ModuleTaskRunner. The callbacks share recordStop,
 * which closes the newest row if it is still counting, and recordStart, which creates a row and
 * sets its start uptime and charging flag. Each write goes through saveModel, which posts the
 * table key as a result.
 */
package bratalix;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.valsaro.coverage.frameworks.tmocommons.ormlite.BaseModelStorageEventReasonEnum;
import com.valsaro.coverage.frameworks.datacollection.Event;
import com.valsaro.coverage.frameworks.datacollection.ModuleId;
import com.valsaro.coverage.frameworks.datacollection.Timeout;
import com.valsaro.coverage.velretia.HsReportConfigurationData;
import com.valsaro.coverage.velretia.HsReportModule;
import com.valsaro.coverage.velretia.SendState;
import com.valsaro.coverage.velretia.bratalix.BrataLixModel;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.datacollection.ComponentSet;
import app.datacollection.DaoCallback;
import app.datacollection.DaoProvider;
import app.datacollection.EventContext;
import app.datacollection.IntentConstants;
import app.datacollection.ModuleEventSender;
import app.datacollection.TaskExecutor;
import app.datacollection.TrimmingDao;
import util.Preconditions;
import diagnostics.StatusHelper;
import diagnostics3.DiagnosticsModuleBase;
import diagnostics3.HsReportConfigDao;
import permissions.PermissionChecker;
import storage.DaoKeyFactory;

import model.BaseModel;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Collect time of screen ON
 */
public class BrataLixCollector extends DiagnosticsModuleBase {

    /**
     * Key that every callback uses to get the session table's DAO; setEvent also registers it as
     * this module's table, and it is posted as the result after each write.
     */
    public final DaoKeyFactory<BrataLixModel> brataLixDao = DaoKeyFactory.forClass(BrataLixModel.class);

    public BrataLixCollector(PermissionChecker permissionChecker, Context context) {
        super(permissionChecker, context);
        // The app component must already be in the holder, or requireNonNull throws and the
        // collector cannot be built.
        AppComponent component = (AppComponent) AppComponentHolder.instance.component;
        Objects.requireNonNull(component);
        configurationBuilder = new HsReportConfigDao();
        appContext = component.sessionProvider.get();
    }

    /**
     * Source of the report configuration that recordStop attaches to a session when it closes; it
     * must be non-null there.
     */
    public HsReportConfigDao configurationBuilder;

    /**
     * Its context is used by recordStart to read the sticky battery intent.
     */
    public StatusHelper appContext;

    /**
     * {@inheritDoc}
     */
    @Override
    public void sendEvent(Event event, EventContext context) {
        long now = System.currentTimeMillis();
        Map queryBuilders = IntentConstants.queryBuilders;
        // Uptime is captured on the calling thread before the work is queued, so the session
        // boundary reflects when the event arrived even if the callback runs later.
        long uptime = SystemClock.uptimeMillis();

        // Only intents and timeouts are handled; any other event is ignored.
        if (event.isIntent()) {
            String action = event.intent.getAction();
            DaoCallback daoCallback = new DaoCallback() {

                /**
                 * {@inheritDoc}
                 */
                @Override
                public void handle(DaoProvider daoProvider) throws SQLException {
                    switch (action) {
                        // Stopping before starting closes any session still counting, so a new row
                        // begins cleanly; a stop with no open session does nothing.
                        case Intent.ACTION_SCREEN_ON:
                            recordStop(daoProvider, context, uptime);
                            recordStart(daoProvider, context, event.timestamp, uptime);
                            break;
                        case Intent.ACTION_SCREEN_OFF:
                            recordStop(daoProvider, context, uptime);
                            break;
                        case Intent.ACTION_POWER_CONNECTED:
                        case Intent.ACTION_POWER_DISCONNECTED:
                            // Both power actions share this branch; the flag is true only for a
                            // connect.
                            boolean isCharging = action.equals(Intent.ACTION_POWER_CONNECTED);

                            Dao<BrataLixModel, Integer> dao = daoProvider.getDao(brataLixDao);

                            // The newest row, by descending id, is taken as the current session.
                            BrataLixModel lastTodsModel = dao.queryBuilder()
                                    .orderBy(BaseModel.COLUMN_ID, false)
                                    .queryForFirst();

                            boolean isValidChargingStateTransition = false;
                            // A change counts only when a row exists and its charging flag
                            // differs. For example, a last row with isCharging false followed by
                            // POWER_CONNECTED splits the session, while an empty table or a
                            // repeated connect changes nothing.
                            if (lastTodsModel != null && lastTodsModel.isCharging != isCharging) {
                                isValidChargingStateTransition = true;
                            }

                            if (isValidChargingStateTransition) {
                                // Stop current tods session because charger was (dis)connected.
                                recordStop(daoProvider, context, uptime);

                                // Uses the collector's Android context, because the callback's
                                // context parameter is the EventContext.
                                if (Preconditions.isScreenOn(BrataLixCollector.this.context)) {
                                    // Make sure we resume immediately with a new tods session.
                                    recordStart(daoProvider, context, event.timestamp, uptime);
                                }
                            }
                            break;
                    }
                }
            };
            ((TaskExecutor.ModuleTaskRunner) context).execute(new TaskExecutor.ModuleInitTask(daoCallback), false);

        } else if (event.isTimeout()) {
            Timeout timeout = event.timeout;
            // Only REPORT_TIMEOUT is subscribed in setEvent, so any other timeout fails this
            // check.
            Preconditions.checkArgument(HsReportModule.REPORT_TIMEOUT.equals(timeout));
            DaoCallback daoCallback = new DaoCallback() {

                /**
                 * {@inheritDoc}
                 */
                @Override
                public void handle(DaoProvider daoProvider) throws SQLException {
                    // Closing and reopening at the timeout splits a long session, so the closed
                    // part carries the configuration current at that moment.
                    recordStop(daoProvider, context, uptime);

                    if (Preconditions.isScreenOn(BrataLixCollector.this.context)) {
                        recordStart(daoProvider, context, event.timestamp, uptime);
                    }
                }

            };
            ((TaskExecutor.ModuleTaskRunner) context).execute(new TaskExecutor.ModuleInitTask(daoCallback), false);

        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void scheduleTask(EventContext context) {
        getModuleId().name();
        Map queryBuilders = IntentConstants.queryBuilders;
        long now = System.currentTimeMillis();
        long uptime = SystemClock.uptimeMillis();

        DaoCallback flush = new DaoCallback() {

            /**
             * Deletes the sessions that never accumulated time, recording the table size before
             * the delete and the number deleted.
             */
            @Override
            public void handle(DaoProvider daoProvider) throws SQLException {
                Dao<BrataLixModel, Integer> dao = daoProvider.getDao(brataLixDao);
                DeleteBuilder<BrataLixModel, Integer> builder = dao.deleteBuilder();
                // Matches only rows whose total time is exactly zero.
                builder.where().eq(BrataLixModel.COLUMN_TOTAL_TIME, 0);
                TrimmingDao<BrataLixModel, Integer> trimmingDao = (TrimmingDao<BrataLixModel, Integer>) dao;
                // Java evaluates arguments left to right, so countOf runs before delete; the first
                // number is the table size including the rows about to be removed.
                trimmingDao.recordFlush(BaseModelStorageEventReasonEnum.PeriodicCleanupStale,
                        trimmingDao.dao.countOf(), trimmingDao.dao.delete(builder.prepare()));
            }
        };
        ((TaskExecutor.ModuleTaskRunner) context).execute(new TaskExecutor.ModuleInitTask(flush), false);

        // The screen state is checked when scheduling, not when the callback later runs.
        if (Preconditions.isScreenOn(this.context)) {
            DaoCallback daoCallback = new DaoCallback() {

                /**
                 * {@inheritDoc}
                 */
                @Override
                public void handle(DaoProvider daoProvider) throws SQLException {
                    // Ensure a new record is made for this schedule.
                    recordStop(daoProvider, context, uptime);
                    // The new row takes the wall-clock time captured at scheduling, because there
                    // is no event timestamp here.
                    recordStart(daoProvider, context, now, uptime);
            }

            };
            ((TaskExecutor.ModuleTaskRunner) context).execute(new TaskExecutor.ModuleInitTask(daoCallback), false);
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onStop(EventContext context) {
        getModuleId().name();
        Map queryBuilders = IntentConstants.queryBuilders;
        long uptime = SystemClock.uptimeMillis();

            DaoCallback daoCallback = new DaoCallback() {

                /**
                 * {@inheritDoc}
                 */
                @Override
                public void handle(DaoProvider daoProvider) throws SQLException {
                       // Closes the open session without starting a new one.
                       recordStop(daoProvider, context, uptime);
            }

            };
        ((TaskExecutor.ModuleTaskRunner) context).execute(new TaskExecutor.ModuleInitTask(daoCallback), false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void registerModule(ModuleId sourceId, EventContext context) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void cancelModule(ModuleId sourceId, EventContext context) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ModuleId getModuleId() {
        return ModuleId.TIME_ON_SCREEN;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void queueRequest(ModuleId id, DaoKeyFactory<?> event, EventContext context) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEvent(ComponentSet event) {
        super.setEvent(event);

        // These subscriptions feed sendEvent: the intents reach its switch and the timeout reaches
        // its timeout branch.
        ModuleEventSender sender = (ModuleEventSender) event.storage;
        List<String> intents = Arrays.asList(Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF,
                Intent.ACTION_POWER_CONNECTED, Intent.ACTION_POWER_DISCONNECTED);
        sender.sendIntents(intents);
        sender.sendTimeout(HsReportModule.REPORT_TIMEOUT);
        HashSet<ModuleId> dependencies = new HashSet<>();
        // The report-config module is a dependency because recordStop reads its configuration.
        dependencies.add(ModuleId.HS_REPORT_CONFIG);
        event.client.register(dependencies);
        HashSet tables = new HashSet<>();
        tables.add(brataLixDao);
        event.registrar.register(tables);
    }

    /**
     * Acts only on the newest row and only while it is counting, so repeated stops are no-ops. If
     * no NOT_SENT configuration is found, requireNonNull throws out of the callback.
     */
    public final void recordStop(DaoProvider daoProvider, EventContext context, long uptime) throws SQLException {
        Dao<BrataLixModel, Integer> stopDao = daoProvider.getDao(brataLixDao);
        BrataLixModel todsModel = stopDao.queryBuilder().orderBy(BaseModel.COLUMN_ID, false).queryForFirst();
        if (todsModel != null && todsModel.isCounting()) {
            HsReportConfigDao hsReportConfigDao = configurationBuilder;
            Objects.requireNonNull(hsReportConfigDao);
            HsReportConfigurationData data = hsReportConfigDao.findConfig(false, false,
                    SendState.NOT_SENT, false, daoProvider);
            Objects.requireNonNull(data);
            todsModel.hsReportConfiguration = data;
            // Stop and start times both come from SystemClock.uptimeMillis, so they are on the
            // same clock.
            todsModel.setStoppedAt(uptime);
            saveModel(todsModel, daoProvider, context);
        }
    }

    /**
     * The row is created first with the event's wall-clock time; the start uptime and charging
     * flag are then set and written by saveModel's update of that same row.
     */
    public final void recordStart(DaoProvider daoProvider, EventContext context, long now, long uptime) {
        BrataLixModel todsModel = new BrataLixModel(now);
        Dao<BrataLixModel, Integer> startDao = daoProvider.getDao(brataLixDao);
        try {
            startDao.create(todsModel);
            ((TaskExecutor.ModuleTaskRunner) context).postResult(brataLixDao);
        } catch (SQLException e) {
            e.getStackTrace().toString();
        }
        todsModel.setStartedAt(uptime);
        // Check if we are in a charging state.
        Intent statusCheckIntent = appContext.context.registerReceiver(null, StatusHelper.batteryFilter);
        boolean isCharging = false;
        if (statusCheckIntent != null) {
            // are we charging / charged?
            int status = statusCheckIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            // EXTRA_PLUGGED is 0 on battery and a plug type when plugged; the -1 default for a
            // missing extra also counts as charging.
            isCharging = status != 0; // See {@link BatteryManager}
        }
        todsModel.isCharging = isCharging;
        saveModel(todsModel, daoProvider, context);
    }

    /**
     * Updates the existing row by its id and posts the table key only when the update succeeds.
     */
    public final void saveModel(BrataLixModel todsModel, DaoProvider daoProvider, EventContext context) {
        try {
            daoProvider.getDao(brataLixDao).update(todsModel);
            ((TaskExecutor.ModuleTaskRunner) context).postResult(brataLixDao);
        } catch (SQLException e) {
            daoProvider.getDao(brataLixDao);
            e.getStackTrace().toString();
        }
    }
}
