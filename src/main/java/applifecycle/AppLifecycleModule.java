/*
 * Counts application launches and recorded terminations into a stored lifecycle aggregate, driven
 * by ApplicationState intents and periodic timeouts. setEvent subscribes to the intent action with
 * START and EXITED as accepted state values, asks for a report timeout, and declares dependencies
 * and tables. Each event queues a database callback on the event context, and every callback first
 * fetches or creates the current aggregate through getOrCreateCurrentAggregate2, giving up when
 * that yields null. A timeout links the aggregate to a report configuration, records the process
 * count, publishes it and opens a fresh aggregate, while scheduleTask stamps the starting process
 * count.
 */
package applifecycle;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.datacollection.DaoCallback;
import app.datacollection.DaoProvider;
import app.datacollection.EventContext;
import app.datacollection.EventEntry;
import app.datacollection.IntentConstants;
import app.datacollection.IntentExtrasMatcher;
import app.datacollection.ComponentSet;
import app.datacollection.ModuleEventSender;
import app.datacollection.ModuleInfo;
import app.datacollection.TaskExecutor;
import util.Preconditions;
import appidentifier.AppIdentifierModule;
import diagnostics3.DiagnosticsModuleBase;
import diagnostics3.HsReportConfigDao;
import permissions.PermissionChecker;
import logging.Logger2;
import storage.DaoKeyFactory;

import com.j256.ormlite.dao.Dao;
import com.valsaro.coverage.frameworks.datacollection.Event;
import com.valsaro.coverage.frameworks.datacollection.ModuleId;
import com.valsaro.coverage.velretia.HsReportModule;
import com.valsaro.coverage.velretia.appidentifier.AppIdentifierModel;
import com.valsaro.coverage.velretia.applifecycle.AppsLifecycleAggregateModel;
import com.valsaro.coverage.velretia.applifecycle.TerminatedAppModel;
import com.valsaro.coverage.issueassist.oem.ApplicationState;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class AppLifecycleModule extends DiagnosticsModuleBase {
    /**
     * Accepted values for the ApplicationState extra, handed to the event registration in
     * setEvent; states other than START and EXITED reach the default branch in sendEvent and
     * change nothing.
     */
    public static final Object[] stateNames = new Object[]{
            ApplicationState.START.name(),
            ApplicationState.EXITED.name()};

    /**
     * Built in the constructor from the package-name, termination-reason and state extra keys;
     * sendEvent uses it to compare each incoming intent with lastIntent.
     */
    public final IntentConstants.IntentMatchable intentFilter;
    public final DaoKeyFactory<AppsLifecycleAggregateModel> aggregateDao;
    public final DaoKeyFactory<TerminatedAppModel> terminatedDao;
    public final DaoKeyFactory<AppIdentifierModel> appIdentifierDao;
    /**
     * Supplies report configurations and the lookup of the current aggregate, and is shared by
     * every queued callback.
     */
    public HsReportConfigDao aggregator;
    /**
     * Most recent intent that was not skipped as a repeat; it starts null and is replaced before
     * the callback is queued, so a matching follow-up intent is dropped whether or not the earlier
     * one's database work has run.
     */
    public Intent lastIntent;

    public AppLifecycleModule(PermissionChecker permissionChecker, Context context) {
        super(permissionChecker, context);
        // Throws NullPointerException when the application component has not been set, so the
        // module can only be built after that component exists.
        Objects.requireNonNull((AppComponent) AppComponentHolder.instance.component);
        aggregator = new HsReportConfigDao();
        aggregateDao = DaoKeyFactory.forClass(AppsLifecycleAggregateModel.class);
        terminatedDao = DaoKeyFactory.forClass(TerminatedAppModel.class);
        appIdentifierDao =
                DaoKeyFactory.forClass(AppIdentifierModel.class);
        // Extra keys handed to the matcher, naming the extras it compares between consecutive
        // intents.
        IntentConstants.ExtraKeys extraKeys = new IntentConstants.ExtraKeys();
        extraKeys.keys.add("ApplicationPackageName");
        extraKeys.keys.add("ApplicationTermReason");
        extraKeys.keys.add("ApplicationState");
        intentFilter = new IntentExtrasMatcher(extraKeys);
    }

    @Override
    public void sendEvent(final Event event, EventContext eventContext) {
        final long start = System.currentTimeMillis();
        if (event.isIntent()) {
            // Only the ApplicationState action is expected here; any other action fails the
            // precondition check.
            Preconditions.checkArgument("diagandroid.app.ApplicationState".equals(event.intent.getAction()));
            final Intent intent = event.intent;
            // When matches() reports true for the previous and current intent, the event is
            // dropped without queuing any database work.
            if (((IntentExtrasMatcher) intentFilter).matches(lastIntent, intent)) {
                System.currentTimeMillis();
                return;
            }
            lastIntent = intent;
            // Runs on the event context's task runner with a DAO provider; the event's own
            // timestamp, not the run time, dates any new aggregate and terminated-app record.
            DaoCallback callback = new DaoCallback() {
                @Override
                public void handle(DaoProvider daoProvider) {
                    Intent intent1 = event.intent;
                    long timestamp = event.timestamp;
                    Preconditions.checkArgument("diagandroid.app.ApplicationState".equals(intent1.getAction()));
                    AppsLifecycleAggregateModel aggregate = getOrCreateCurrentAggregate2(daoProvider, timestamp);
                    if (aggregate == null) {
                        System.currentTimeMillis();
                        return;
                    }
                    // A state string that parseEnum cannot map gives UNSUPPORTED, which takes the
                    // default branch and returns without saving.
                    ApplicationState state = Preconditions.parseEnum(ApplicationState.class,
                            intent1.getStringExtra("ApplicationState"), ApplicationState.UNSUPPORTED);
                    switch (state) {
                        case START:
                            // Only the in-memory count rises here; the update after the switch
                            // persists it.
                            aggregate.launchedCount++;
                            break;
                        case EXITED:
                            String packageName =
                                    intent1.getStringExtra("ApplicationPackageName");
                            String terminationReason =
                                    intent1.getStringExtra("ApplicationTermReason");
                            Logger2.logger.log("createTerminatedApp() package: " + packageName + ", reason: " + terminationReason);
                            // The record is dated with the event timestamp and keeps the raw
                            // package name and reason from the intent extras.
                            TerminatedAppModel terminatedApp = new TerminatedAppModel(timestamp);
                            terminatedApp.packageName = packageName;
                            terminatedApp.termReson = terminationReason;
                            try {
                                // A failed lookup leaves appIndentifier null, which keeps the
                                // record out of the aggregate below.
                                terminatedApp.appIndentifier =
                                        AppIdentifierModule.findByPackageName(daoProvider.getDao(DaoKeyFactory.forClass(AppIdentifierModel.class)), packageName);
                            } catch (SQLException e) {
                                Objects.toString(daoProvider.getDao(appIdentifierDao));
                                new Throwable("Exception in AppLifeCycleModule - ").toString();
                                e.getMessage();
                            }
                            // Terminations count only when findByPackageName returned an
                            // identifier with a non-empty package name; otherwise the record is
                            // discarded and terminatedCount stays unchanged.
                            if (terminatedApp.appIndentifier != null && !TextUtils.isEmpty(terminatedApp.appIndentifier.packageName)) {
                                // Links the record to its parent aggregate in both directions
                                // before it joins the aggregate's collection.
                                terminatedApp.aggregateModel = aggregate;
                                aggregate.terminatedApps.add(terminatedApp);
                                aggregate.terminatedCount++;
                            }
                            break;
                        default:
                            System.currentTimeMillis();
                            return;
                    }
                    try {
                        // A single update covers both branches; its SQLException is swallowed, so
                        // that event's counter change is not stored.
                        daoProvider.getDao(aggregateDao).update(aggregate);
                    } catch (SQLException e) {
                        Objects.toString(daoProvider.getDao(aggregateDao));
                        new Throwable("Exception in AppLifeCycleModule - " + e.getMessage());
                    }
                    System.currentTimeMillis();
                }
            };
            TaskExecutor.ModuleInitTask task = new TaskExecutor.ModuleInitTask(callback);
            ((TaskExecutor.ModuleTaskRunner) eventContext).execute(task, false);
        } else if (event.isTimeout()) {
            DaoCallback callback = new DaoCallback() {
                @Override
                public void handle(DaoProvider daoProvider) {
                    // Timeout path: closes the current reporting period and starts the next one.
                    AppsLifecycleAggregateModel aggregate = getOrCreateCurrentAggregate2(daoProvider, event.timestamp);
                    if (aggregate == null) {
                        System.currentTimeMillis();
                        return;
                    }
                    // Process count at the end of the period, the counterpart of pidsAtStart
                    // written in scheduleTask.
                    aggregate.pidsAtEnds = countRunningProcesses();
                    try {
                        // Once stored, this link makes the aggregate's hsReportConfiguration_id
                        // non-null, which is what the count query in scheduleTask tests.
                        aggregate.hsReportConfiguration =
                                aggregator.getOrCreateConfig(daoProvider, event.timestamp);
                        // The aggregate table is posted as a result only when the update touched a
                        // row.
                        if (daoProvider.getDao(aggregateDao).update(aggregate) > 0) {
                            ((TaskExecutor.ModuleTaskRunner) eventContext).postResult(aggregateDao);

                        }
                        Logger2.logger.log("createNewAggregate");
                        // Opens the next period's aggregate dated at the timeout's timestamp; this
                        // runs whether or not the update changed a row and is skipped only when an
                        // earlier call throws SQLException.
                        daoProvider.getDao(aggregateDao).createOrUpdate(new AppsLifecycleAggregateModel(event.timestamp));
                    } catch (SQLException e) {
                        Objects.toString(daoProvider.getDao(aggregateDao));
                        new Throwable("Exception in AppLifecyclemodule - " + e.getMessage());
                    }
                    System.currentTimeMillis();
                }
            };
            TaskExecutor.ModuleInitTask task = new TaskExecutor.ModuleInitTask(callback);
            ((TaskExecutor.ModuleTaskRunner) eventContext).execute(task, false);
        }
    }

    @Override
    public void scheduleTask(final EventContext eventContext) {
        getModuleId().name();
        Map<?, ?> queryBuilders = IntentConstants.queryBuilders;
        // Captured at scheduling, so an aggregate created by the callback is dated at scheduling
        // time rather than at run time.
        final long timestamp = System.currentTimeMillis();
        DaoCallback daoHandler = new DaoCallback() {
            @Override
            public void handle(DaoProvider daoProvider) throws SQLException {
                // Unlike the sendEvent callbacks, SQLExceptions from getDao and update here
                // propagate out of handle to the task runner.
                Dao dao = daoProvider.getDao(aggregateDao);
                boolean needConfig = false;
                // A failed count leaves needConfig false, so the callback ends without touching
                // any aggregate.
                try {
                    // true when no stored aggregate is still missing its report configuration
                    if (dao.queryBuilder().where().isNull("hsReportConfiguration_id").countOf() == 0L) {
                        needConfig = true;
                    }
                } catch (SQLException e) {
                }
                if (!needConfig) {
                    return;
                }
                // For example, on an empty table the count is 0, so the callback proceeds and, if
                // findFirstUnlinked returns null, a new aggregate dated at timestamp is stored
                // here.
                AppsLifecycleAggregateModel aggregate = getOrCreateCurrentAggregate2(daoProvider, timestamp);
                if (aggregate == null) {
                    return;
                }
                // Process count at the start of the period, paired with pidsAtEnds written on
                // timeout.
                aggregate.pidsAtStart = countRunningProcesses();
                // update the aggregate with a fresh process count
                if (daoProvider.getDao(aggregateDao).update(aggregate) > 0) {
                    ((TaskExecutor.ModuleTaskRunner) eventContext).postResult(aggregateDao);
                }
            }
        };
        TaskExecutor.ModuleInitTask task = new TaskExecutor.ModuleInitTask(daoHandler);
        ((TaskExecutor.ModuleTaskRunner) eventContext).execute(task, false);
    }

    @Override
    public void setEvent(ComponentSet components) {
        // Base setup runs first; the module then registers its intent, timeout, dependencies and
        // tables with the supplied components.
        super.setEvent(components);
        Set<ModuleInfo> eventList = new HashSet<>();
        Map<String, Object[]> validValues = new HashMap<>();
        validValues.put("ApplicationState", stateNames);
        // Registers the ApplicationState action together with the allowed values for its
        // ApplicationState extra.
        eventList.add(new EventEntry("diagandroid.app.ApplicationState", null, validValues));
        ModuleEventSender moduleApi = (ModuleEventSender) components.storage;
        moduleApi.sendAll(eventList);
        // Timeouts at the report interval drive the timeout branch of sendEvent, which closes one
        // aggregate and opens the next.
        moduleApi.sendTimeout(HsReportModule.REPORT_TIMEOUT);
        // Identifier data serves the terminated-app lookups, and report configurations serve the
        // linking of aggregates on timeout.
        Set<ModuleId> dependencies = new HashSet<>(1);
        dependencies.add(ModuleId.APP_IDENTIFIER);
        dependencies.add(ModuleId.HS_REPORT_CONFIG);
        components.client.setDependencies(dependencies);
        // Only the aggregate and terminated-app tables are registered; the identifier table is
        // read through its own key without being registered here.
        Set<DaoKeyFactory<?>> daos = new HashSet<>();
        daos.add(aggregateDao);
        daos.add(terminatedDao);
        components.registrar.registerDaos(daos);
    }


    /**
     * Returns what aggregator.findFirstUnlinked yields, or, when that is null, a new aggregate
     * dated at timestamp after it has been stored. Any SQLException yields null, since aggregate
     * is assigned only after the store succeeds, and every caller treats null as a reason to skip
     * the event.
     */
    public final AppsLifecycleAggregateModel getOrCreateCurrentAggregate2(DaoProvider daoProvider, long timestamp) {
        Logger2.logger.log("getOrCreateCurrentAggregate");
        AppsLifecycleAggregateModel aggregate = null;
        try {
            aggregate = aggregator.findFirstUnlinked(daoProvider, aggregateDao);
            if (aggregate == null) {
                Logger2.logger.log("getOrCreateCurrentAggregate() stored aggregate is null, creating new");
                Logger2.logger.log("createNewAggregate");
                AppsLifecycleAggregateModel created = new AppsLifecycleAggregateModel(timestamp);
                daoProvider.getDao(aggregateDao).createOrUpdate(created);
                aggregate = created;
            }
        } catch (SQLException e) {
            e.getStackTrace();
        }
        return aggregate;
    }

    /**
     * Ignores dependency cancellation; no module state is reset.
     */
    @Override
    public void cancelModule(ModuleId dependency, EventContext eventContext) {
    }

    @Override
    public ModuleId getModuleId() {
        return ModuleId.APP_LIFECYCLE;
    }

    /**
     * Every call throws UnsupportedOperationException naming this class.
     */
    @Override
    public void queueRequest(ModuleId id, DaoKeyFactory<?> changedDao, EventContext context) {
        throw new UnsupportedOperationException(AppLifecycleModule.class.getSimpleName() + " didn't register for dependency data changes");
    }

    @Override
    public void registerModule(ModuleId id, EventContext eventContext) {
    }

    /**
     * Counts the entries returned by getRunningAppProcesses at call time, treating a null list as
     * 0.
     */
    public final int countRunningProcesses() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        return appProcesses != null ? appProcesses.size() : 0;
    }

}
