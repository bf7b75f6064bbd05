/*
 * Coordinates registered modules: each module gets a ModuleStatus, a set of modules it requires,
 * and lists of events that start it, stop it or are delivered to it. Events enter through
 * processEvent, which holds a partial wake lock around dispatchEvent. dispatchEvent applies start
 * and stop lists first, then hands the event to every started module subscribed to it. Starting or
 * stopping a module publishes a state event on the TypedEventBus and cascades through dependents
 * found in the dependencies map. registerModule must run for an id before anything looks it up,
 * and resume, pause, enable and disable schedule or cancel a two-day database-cleaning job.
 */
package com.valsaro.coverage.frameworks.datacollection;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.text.TextUtils;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.valsaro.coverage.frameworks.datacollection.accessapi.DataPersistenceException;
import com.valsaro.coverage.frameworks.datacollection.accessapi.impl.FrameworkDbHelper;

import app.alarm.EditableTrigger;
import app.alarm.Trigger;
import util.Preconditions;
import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.consumers.ModuleEventConsumer;
import app.datacollection.ConfigData;
import app.datacollection.DependencySorter;
import app.datacollection.ConfigProvider;
import app.datacollection.DaoContainer;
import app.datacollection.DeliveryTimer;
import app.datacollection.Dispatcher;
import app.datacollection.EventContext;
import app.datacollection.EventSink;
import app.datacollection.FeatureInvocation;
import app.datacollection.FlushJobService;
import app.datacollection.FrameworkIntentReceiver;
import app.datacollection.MeasurementObserver;
import app.datacollection.ModuleQueryDispatcher;
import app.datacollection.ModuleStatus;
import app.datacollection.ModuleTask;
import app.datacollection.TaskExecutor;
import app.datacollection.TaskExecutorHolder;
import app.datacollection.TaskRunnable;
import app.datacollection.TimeoutTriggers;
import app.diagnostics.DiagnosticsPreferences;
import app.diagnostics3.TypedEventBus;
import app.events.ModuleEvent;
import model.BaseCallRecord;
import model.BaseModel;
import storage.DaoKeyFactory;
import io.reactivex.disposables.CompositeDisposable;

import jobscheduler.JobListener;
import jobscheduler.JobManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The main framework - manages modules and their dependencies as well as event propagation.
 */
public class Framework implements ConfigProvider {
    /**
     * Event equality for intent events compares only the action, so any incoming intent with this
     * action matches keys stored under ON_START; DEFAULT_START_EVENT is the same object.
     */
    public static final Event ON_START =
            new Event(new Intent("com.valsaro.coverage.frameworks.datacollection.Framework.FRAMEWORK_STARTED"));
    public static final Event DEFAULT_START_EVENT = ON_START;

    public final TaskExecutor taskRunner;
    public final Context context;
    public final FrameworkIntentReceiver receiver;
    public final FrameworkDbHelper dbHelper;
    public final TimeoutTriggers timeoutTriggers;
    public final Dispatcher executor;
    public final DependencySorter dependencySorter;
    public final ConfigData dataSource;
    public final Handler worker;
    public final Handler mainHandler;

    public final PowerManager.WakeLock wakeLock;
    /**
     * processEvent sets this to whether the wake lock was already held when it began, and clears
     * it after dispatch; releaseWakeLock releases only while this flag is false, so a processEvent
     * that found the lock held at its start can hold off a pending release until it clears the
     * flag.
     */
    public final AtomicBoolean wakeLockHeld = new AtomicBoolean();
    /**
     * Runs on the task executor after dispatch; isHeld is checked first because the lock may
     * already have timed out after the 60 seconds given to acquire.
     */
    public final Runnable releaseWakeLock = new Runnable() {
        @Override public void run() {
            if (wakeLock.isHeld() && !wakeLockHeld.get()) {
                wakeLock.release();
            }
        }
    };

    // @formatter:off
    public final Map<ModuleId, Set<ModuleId>> dependencies = new EnumMap<>(ModuleId.class);
    /**
     * registerModule fills this with the ModuleTask for each id. Together with the dependencies
     * map above, where each module maps to the modules it needs, and moduleStates below, it holds
     * one entry per registered id.
     */
    public final Map<ModuleId, ModuleTask> modules = new EnumMap<>(ModuleId.class);
    /**
     * Read only by notifyDependents; startModule and stopModule use getDependents, which scans the
     * dependencies map instead, so the two views of who depends on whom are kept separately.
     */
    public final Map<ModuleId, Set<ModuleId>> dependents = new EnumMap<>(ModuleId.class);
    /**
     * The ModuleStatus for each module holds its started, ready and disabled flags, its sink, its
     * daoRegistry and a map of required modules to their readiness; a lookup for an unregistered
     * id returns null.
     */
    public final Map<ModuleId, ModuleStatus> moduleStates = new EnumMap<>(ModuleId.class);

    /**
     * Keys are Events compared with Event.equals, so intent triggers match on action alone and
     * timeout triggers match on the Timeout constant.
     */
    public final Map<Event, List<ModuleId>> eventTriggers = new HashMap<>();
    public final Map<DaoKeyFactory<? extends BaseModel>, ModuleId> daoModuleIds = new HashMap<>();
    public final Map<Class<? extends BaseCallRecord>, Dao<? extends BaseModel, ?>>
            daoCache              = new HashMap<>();
    /**
     * startEvents and stopEvents list the modules started or stopped when an equal event is
     * dispatched; addModuleToEvent appends to any of these maps.
     */
    public final Map<Event, List<ModuleId>> startEvents = new HashMap<>();
    public final Map<Event, List<ModuleId>> stopEvents = new HashMap<>();
    /**
     * These three names are aliases for the same three map objects, not copies: subscriptions is
     * eventTriggers, localSubscriptions is startEvents and internalSubscriptions is stopEvents.
     */
    public final Map<Event, List<ModuleId>> subscriptions = eventTriggers, localSubscriptions = startEvents,
            internalSubscriptions = stopEvents;
    // @formatter:on

    public final List<Event> queuedEvents = new ArrayList<>();
    public final List<Event> processedEvents = new ArrayList<>();
    /**
     * localEvents and globalEvents likewise refer to the same lists as queuedEvents and
     * processedEvents.
     */
    public final List<Event> localEvents = queuedEvents, globalEvents = processedEvents;

    // for objects trigger
    public final Map<Class<?>, List<ModuleId>> objectTriggers = new HashMap<>();

    public DiagnosticsPreferences sdkStatus;
    /**
     * Holds the id returned by the last jobScheduler.schedule call in scheduleDatabaseCleaning. It
     * stays 0 until that method first runs, and cancelDatabaseCleaning looks it up before
     * cancelling.
     */
    public int cleaningJobId;
    public JobManager jobScheduler;

    public final Object lock = new Object();
    public TypedEventBus eventBus;
    public CompositeDisposable disposables;

    /**
     * Collaborators are taken from the application-wide component held by AppComponentHolder, so
     * that holder must be initialised before a Framework is built.
     */
    public Framework(final Context context, final DependencySorter dependencySorter,
            final FrameworkDbHelper dbHelper, final FrameworkIntentReceiver receiver,
            final TimeoutTriggers timeoutTriggers, final TaskExecutor taskRunner) {

        final AppComponent appComponent =
                (AppComponent) AppComponentHolder.instance.component;
        eventBus = appComponent.configStoreProvider.get();
        jobScheduler = appComponent.cacheProvider.get();
        disposables = appComponent.resultProvider.get();
        sdkStatus = appComponent.stateProvider.get();

        this.taskRunner = taskRunner;
        this.context = context.getApplicationContext();
        this.dependencySorter = dependencySorter;

        // The database helper, intent receiver and timeout triggers each get a back-reference to
        // this instance here, so they can call back into the framework.
        this.dbHelper = dbHelper;
        ((FrameworkDbHelper) this.dbHelper).dbHelper.framework = this;

        this.receiver = receiver;
        receiver.framework = this;

        this.timeoutTriggers = timeoutTriggers;
        timeoutTriggers.framework = this;

        // A dedicated looper thread named Framework backs worker, and mainHandler is the same
        // Handler, so work posted to either runs in order on that one thread.
        HandlerThread thread = new HandlerThread("Framework");
        thread.start();
        this.worker = new Handler(thread.getLooper());
        this.mainHandler = worker;

        Collections.unmodifiableMap(daoModuleIds);
        Collections.unmodifiableMap(moduleStates);
        // ModuleDatabase receives a read-only view of daoCache, so later puts into daoCache show
        // through getConfig but cannot be made through it.
        dataSource = taskRunner.new ModuleDatabase(Collections.unmodifiableMap(daoCache));
        executor = new TaskExecutorHolder(taskRunner);
        PowerManager powerMgr = (PowerManager) this.context.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while processEvent dispatches, without keeping
        // the screen on.
        wakeLock = powerMgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Framework");

        // new Handler() binds to the looper of the thread running the constructor, not to the
        // worker thread.
        contentObserver = new MeasurementObserver(new Handler());


        // Every ModuleEvent published on the bus goes to a ModuleEventConsumer for this framework;
        // the subscription is kept in disposables so it is disposed along with them.
        disposables.add(eventBus
                .ofType(ModuleEvent.class)
                .subscribe(new ModuleEventConsumer(this)));
    }

    /**
     * When the module has no entry yet, the caller's set itself is stored, so later changes to
     * that set or to the stored one affect both.
     */
    public static void addDependencies(final Framework framework, final ModuleId moduleId,
            final Set<ModuleId> matched) {
        final Map<ModuleId, Set<ModuleId>> dependencies = framework.dependencies;
        if (dependencies.containsKey(moduleId)) {
            dependencies.get(moduleId).addAll(matched);
        } else {
            dependencies.put(moduleId, matched);
        }
    }

    /**
     * Walks the dependents map, not getDependents. A module with no entry there notifies nobody,
     * and dependents that have not started are skipped. Each started dependent is queued a request
     * carrying the source module's id, the DAO factory and the source module's sink.
     */
    public static void notifyDependents(final Framework framework, final ModuleId moduleId,
            final DaoKeyFactory<? extends BaseModel> daoFactory) {
        final Set<ModuleId> moduleDependents = framework.dependents.get(moduleId);
        if (moduleDependents != null) {
            for (final ModuleId dependent : moduleDependents) {
                // if dependent module is not available no need to notify
                if (!framework.isModuleStarted(dependent)) {
                    continue;
                }

                final ModuleTask module = framework.modules.get(dependent);
                final ModuleStatus output = framework.moduleStates.get(moduleId);
                module.queueRequest(moduleId, daoFactory, output.sink);
            }
        }
    }

    /**
     * Looks up the DAO for the factory's data class on the inner helper and rethrows SQLException
     * as the unchecked DataPersistenceException, so callers need no checked handling.
     */
    @SuppressWarnings({ "unchecked" }) public final <T extends BaseModel> Dao<T, Long> getDao(
            final DaoKeyFactory<T> daoFactory) {
        try {
            return ((FrameworkDbHelper) dbHelper).dbHelper.getDao(daoFactory.dataClass);
        } catch (SQLException e) {
            throw new DataPersistenceException(e);
        }
    }

    /**
     * Groups intent events into one IntentFilter per lower-cased scheme, plus one shared filter
     * for events without a scheme. For example, action A with scheme HTTP and action B with scheme
     * http give a single filter with data scheme http and both actions. Non-intent events are
     * skipped, and an empty or intent-free list yields an empty set.
     */
    public Set<IntentFilter> createIntentFilters(final List<Event> events) {
        // Build up a consistent view of schemes to actions, no duplicates
        Map<String, IntentFilter> mapSchemeFilter = new HashMap<>();

        // intent events without a scheme share one filter
        IntentFilter filterForEmptySchemes = new IntentFilter();
        for (Event event : events) {
            //Support for ONLY "Intent" events
            if (!event.isIntent()) continue;

            // intent events not associated with a scheme
            if (TextUtils.isEmpty(event.scheme)) {
                filterForEmptySchemes.addAction(event.intent.getAction());
                continue;
            }

            // intent events with a scheme
            String action = event.intent.getAction();
            // Lower-casing makes the grouping key case-insensitive, and the filter is registered
            // with the lower-cased scheme.
            String scheme = event.scheme.toLowerCase();

            if (mapSchemeFilter.keySet().contains(scheme)) {
                IntentFilter filter = mapSchemeFilter.get(scheme);
                filter.addAction(action);
            } else {
                IntentFilter filter = new IntentFilter(action);
                filter.addDataScheme(scheme);
                mapSchemeFilter.put(scheme, filter);
            }
        }

        // The scheme-less filter is returned only if it gained at least one action; an
        // IntentFilter with no actions is left out.
        if (filterForEmptySchemes.countActions() > 0) {
            mapSchemeFilter.put("empty_scheme", filterForEmptySchemes);
        }

        Set<IntentFilter> returnVal = new HashSet<>();
        returnVal.addAll(mapSchemeFilter.values());
        return returnVal;
    }

    /**
     * Order matters: start lists are applied first, then stop lists, then delivery. A module
     * started by this event therefore also receives it if subscribed, and one stopped by it does
     * not. Timeout events also store their timestamp in the preferences under the Timeout's name
     * before anything else.
     */
    public void dispatchEvent(final Event event) {
        if (event.isTimeout()) {
            Timeout timeout = (Timeout) event.timeout;
            long timestamp = event.timestamp;
            ((DiagnosticsPreferences) timeoutTriggers.preferences).putTimestamp(timeout.name(), timestamp);
        }

        // Each listed module is marked ready. It starts only if it is not already started and all
        // modules it requires report ready; otherwise it waits for startModule of a requirement to
        // complete the cascade.
        if (startEvents.containsKey(event)) {
            for (final ModuleId moduleId : startEvents.get(event)) {
                getModuleState(moduleId).ready = true;
                if (!isModuleStarted(moduleId) && getModuleState(moduleId).allModulesReady()) {
                    startModule(moduleId);
                    event.toString();
                }
            }
        }

        if (stopEvents.containsKey(event)) {
            for (final ModuleId moduleId : stopEvents.get(event)) {
                stopModule(moduleId);
            }
        }

        final List<ModuleId> moduleIds;
        // Object events are matched by type rather than by equality. Every class in objectTriggers
        // that the object's class is assignable to contributes its modules, so an object reaches
        // modules registered for its superclasses and interfaces. A module listed under two
        // matching classes appears twice.
        if (event.type == Event.EventType.OBJECT) {
            moduleIds = new ArrayList<>();

            Object evtObject = event.object;
            for (Class<?> klass : objectTriggers.keySet()) {
                if (klass.isAssignableFrom(evtObject.getClass())) {
                    moduleIds.addAll(objectTriggers.get(klass));
                }
            }
        } else {
            moduleIds = eventTriggers.get(event);
        }

        // A non-object event with no trigger entry has nothing to deliver; an object event always
        // yields a list, possibly empty.
        if (moduleIds == null) {
            return;
        }

        // The delivery timer for this event is ended just before each send, and each started
        // module gets the event together with its own sink.
        for (final ModuleId moduleId : moduleIds) {
            if (isModuleStarted(moduleId)) {
                Objects.requireNonNull(moduleStates.get(moduleId));
                final ModuleTask module = getModule(moduleId);
                final EventContext out = getModuleState(moduleId).sink;
                DeliveryTimer.forName("Framework").endTiming("Framework", event);
                module.sendEvent(event, out);
            }
        }
    }

    /**
     * Only changes the delay of a trigger already present for this timeout. An absent timeout is
     * ignored, and a present trigger that is not an EditableTrigger fails the checkArgument
     * precondition.
     */
    public final void scheduleTimeout(Timeout timeout, long delay) {
        if (((Map<?, ?>) timeoutTriggers.triggers).containsKey(timeout)) {
            Trigger trigger = (Trigger) ((Map<?, ?>) timeoutTriggers.triggers).get(timeout);
            Preconditions.checkArgument(trigger instanceof EditableTrigger,
                    "Trying to edit not editable trigger!");
            ((EditableTrigger) trigger).setDelay(delay);
        }
    }

    /**
     * Must be called for an id before any event, start or lookup touches it, since
     * moduleStates.get on an unregistered id returns null. A null id or an id already in modules
     * is rejected by the checks below.
     */
    public void registerModule(final ModuleTask module) {
        new IllegalArgumentException("Module to be registered must not be null");
        ModuleId moduleId = module.getModuleId();
        IllegalArgumentException missingId =
                new IllegalArgumentException("Module to be registered must have nonnull id");
        if (moduleId == null) {
            throw missingId;
        }
        Preconditions.checkFalse(modules.containsKey(moduleId),
                "Module with id: " + module + " already registered");

        modules.put(moduleId, module);
        // This put replaces any set that addDependencies stored for the id before registration.
        dependencies.put(moduleId, new HashSet<ModuleId>());
        moduleStates.put(moduleId, new ModuleStatus());
    }

    /**
     * Clean old records from DB before retention period
     */
    public final boolean cleanOldRecords(final ModuleTask module,
            final DaoKeyFactory<? extends BaseModel> daoFactory,
            final List<QueryBuilder<? extends BaseModel, Long>> queries) {
        // Collects the ids of rows to keep by running each retention query in pages of id-only
        // results, then deletes every row whose id is not in that set. A null query list deletes
        // nothing and returns false. An SQLException or OutOfMemoryError while paging returns
        // false before any deletion, while one during deletion is swallowed and the current
        // isDeleted value is returned.
        HashSet<Long> ids = new HashSet<>();
        Dao<? extends BaseModel, Long> dao = getDao(daoFactory);
        boolean isDeleted = false;
        if (queries != null) {
            // collect records to be retained
            for (QueryBuilder<? extends BaseModel, Long> query : queries) {
                query.selectColumns("id");
                long offset = 0;
                final long defaultLimit = 10 * 1000;
                // defaultLimit 10,000 divided by 100 and rounded up gives a page size of 100 ids.
                final long limit = (long) Math.ceil((double) defaultLimit / 100);

                try {
                    do {
                        GenericRawResults<String[]> paged = dao.queryRaw(
                                query.offset((long) offset)
                                        .limit((long) limit).prepareStatementString());
                        CloseableIterator<String[]> iterator = paged.closeableIterator();
                        if (iterator.hasNext()) {
                            collectIds(iterator, ids);
                        }
                        // Paging stops once the offset reaches the table's total row count from
                        // countOf, so for a table of 250 rows each query is read at offsets 0, 100
                        // and 200.
                        offset += limit;
                    } while (dao.countOf() > offset);
                } catch (SQLException | OutOfMemoryError ignore) {
                    return false;
                }
            }
            // The row count and the rows about to be deleted are read before the delete, so both
            // can still be reported after those rows are gone.
            try {
                // filter records for deletion, keep only recently added records
                final long rowCountBefore = dao.countOf();
                List<? extends BaseModel> deletedRows = dao.queryBuilder().where()
                        .notIn("id", ids).query();
                DeleteBuilder<? extends BaseModel, Long> deleteBuilder = dao.deleteBuilder();
                deleteBuilder.where().notIn("id", ids);
                isDeleted = deleteBuilder.delete() > 0;
                if (isDeleted) {
                    module.getModuleId();
                    final String table = dao.getTableName();
                    FeatureInvocation intent =
                            new FeatureInvocation(rowCountBefore, (List) deletedRows, table);
                    final Event event = new Event(intent);
                    // The deletion summary (prior row count, deleted rows, table name) is wrapped
                    // in an Event and posted to the worker thread in a TaskRunnable.
                    worker.post(new TaskRunnable(this, event, 1));
                }
            } catch (SQLException | OutOfMemoryError ignore) {

            }
        }
        return isDeleted;
    }


    /**
     * Holds the partial wake lock for the dispatch. If the lock was not already held, it is
     * acquired with a 60-second timeout and, after dispatchEvent returns, released through
     * releaseWakeLock on the task executor. If it was already held, this call leaves the release
     * to whoever acquired it.
     */
    public void processEvent(Event e) {
        System.currentTimeMillis();
        boolean isWakeLockHeld = wakeLock.isHeld();
        wakeLockHeld.set(isWakeLockHeld);
        if (!isWakeLockHeld) {
            final long timeout = 60 * 1000;
            wakeLock.acquire(timeout);
        }

        dispatchEvent(e);
        wakeLockHeld.set(false);
        if (!isWakeLockHeld) {
            taskRunner.executor.execute(releaseWakeLock);
        }

        if (e.isTimeout()) {
            e.timeout.toString();
        } else {
            e.intent.getAction();
        }
        System.currentTimeMillis();
    }

    /**
     * Falls back to DaoContainer.EMPTY when the module has no registry, so callers get a non-null
     * container for a registered id.
     */
    public final DaoContainer getModuleConfig(ModuleId moduleId) {
        DaoContainer ret = moduleStates.get(moduleId).daoRegistry;
        return (ret != null) ? ret : DaoContainer.EMPTY;
    }


    public enum UpdateState {
        NONE,
        RESCHEDULE,
        TRIGGER_NOW;
    }

    /**
     * startModule and stopModule publish this on the event bus each time a module changes state.
     */
    public static class OnDcfModuleStateChangedEvent {
        public final ModuleId moduleId;
        public final DcfModuleState state;

        public OnDcfModuleStateChangedEvent(final ModuleId moduleId, final DcfModuleState state) {
            this.moduleId = moduleId;
            this.state = state;
        }

        public enum DcfModuleState {
            STARTED, STOPPED
        }

        @Override public String toString() {
            return moduleId + " module is now " + state;
        }
    }

    public class ModuleEventSink implements EventSink {
        public final Framework framework = Framework.this;

    }

    /**
     * Schedules DatabaseCleaningJobService to run after a delay, then attaches a FlushJobService
     * listener built around this framework for the new job id.
     */
    public final void scheduleDatabaseCleaning() {
        // 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms; the L suffix keeps the product in long
        // arithmetic.
        long delay = 2 * 24 * 60 * 60 * 1000L; // two days
        cleaningJobId = jobScheduler.schedule(delay, DatabaseCleaningJobService.class, false, 1000, 0, null);

        final FlushJobService jobListener = new FlushJobService(cleaningJobId, this);
        // attach the listener only to a job that is known to the job manager
        if (JobManager.jobRecords.get(cleaningJobId) != null) {
            // The first listener for an id gets a new list. Otherwise the listener is added only
            // if contains finds no equal one, so repeated calls for the same id do not add an
            // equal listener twice.
            if (JobManager.jobListeners.get(cleaningJobId) == null) {
                ArrayList<JobListener> jobListeners = new ArrayList<>();
                jobListeners.add(jobListener);
                JobManager.jobListeners.put(cleaningJobId, jobListeners);
            } else if (!JobManager.jobListeners.get(cleaningJobId).contains(jobListener)) {
                JobManager.jobListeners.get(cleaningJobId).add(jobListener);
            }
        }
    }


    /**
     * Collects the timeout of every eventTriggers key that is not an intent event, with duplicates
     * removed by the set. Timeouts that appear only in start or stop lists are not included.
     */
    public final Set<Timeout> getTimeouts() {
        Set<Timeout> timeouts = new HashSet<>();
        for (Event event : eventTriggers.keySet()) {
            if (!event.isIntent()) timeouts.add(event.timeout);
        }

        return timeouts;
    }

    /**
     * Throws NullPointerException for an id that was never registered, since the state lookup
     * returns null.
     */
    public final boolean isModuleStarted(ModuleId moduleId) {
        return moduleStates.get(moduleId).started;
    }

    /**
     * Callers check isModuleStarted and allModulesReady before calling. This method marks the
     * module started, schedules its task with its sink, publishes STARTED, and then walks its
     * dependents.
     */
    public final void startModule(ModuleId moduleId) {
        moduleStates.get(moduleId).started = true;
        modules.get(moduleId).scheduleTask(moduleStates.get(moduleId).sink);
        TypedEventBus bus = eventBus;
        bus.subject.onNext(new Framework.OnDcfModuleStateChangedEvent(moduleId, Framework.OnDcfModuleStateChangedEvent.DcfModuleState.STARTED));

        for (final ModuleId dependentId : getDependents(moduleId)) {
            final ModuleStatus dependentOutput = getModuleState(dependentId);
            // A dependent that tracks this module as a requirement records it as ready and is
            // started in turn once all its requirements are ready, which can recurse down a chain
            // of modules. A dependent that does not track it but is already running is told
            // through cancelModule instead.
            if (dependentOutput.moduleStates.keySet().contains(moduleId)) {
                Preconditions.checkState(dependentOutput.moduleStates.containsKey(moduleId));
                dependentOutput.moduleStates.put(moduleId, true);
                if (dependentOutput.allModulesReady()) {
                    startModule(dependentId);
                }
            } else if (dependentOutput.started) {
                final ModuleTask dependent = getModule(dependentId);
                dependent.cancelModule(moduleId, getModuleState(dependentId).sink);
            }
        }
    }

    /**
     * Only a started module is torn down: its flags are cleared, onStop runs with its sink,
     * STOPPED is published, and the stop cascades. The ModuleQueryDispatcher at the end is queued
     * on every call, whether the module was started or not.
     */
    public final void stopModule(ModuleId moduleId) {
        if (moduleStates.get(moduleId).started) {
            moduleStates.get(moduleId).started = false;
            moduleStates.get(moduleId).ready = false;
            modules.get(moduleId).onStop(moduleStates.get(moduleId).sink);
            TypedEventBus bus = eventBus;
            bus.subject.onNext(new Framework.OnDcfModuleStateChangedEvent(moduleId, Framework.OnDcfModuleStateChangedEvent.DcfModuleState.STOPPED));

            for (final ModuleId dependentId : getDependents(moduleId)) {
                final ModuleStatus dependentRecord = getModuleState(dependentId);
                // Dependents that require this module are marked not ready for it and stopped
                // recursively, with their start and stop triggers left in place; the started check
                // above ends the recursion when a module is reached again. Running dependents that
                // do not require it get registerModule with this module's id instead.
                if (dependentRecord.moduleStates.keySet().contains(moduleId)) {
                    Preconditions.checkState(dependentRecord.moduleStates.containsKey(moduleId));
                    dependentRecord.moduleStates.put(moduleId, false);
                    stopModule(dependentId); // stop module but leave triggers intact
                } else if (isModuleStarted(dependentId)) {
                    final ModuleTask dependent = getModule(dependentId);
                    EventContext moduleState = getModuleState(dependentId).sink;
                    dependent.registerModule(moduleId, moduleState);
                }
            }
        }
        // A one-entry map of this module is handed to a ModuleQueryDispatcher on the task
        // executor, off the calling thread.
        EnumMap<ModuleId, ModuleTask> input = new EnumMap<>(ModuleId.class);
        input.put(moduleId, modules.get(moduleId));
        taskRunner.executor.execute(
                new ModuleQueryDispatcher(this, input));
    }

    /**
     * Derived on each call by scanning every entry of dependencies, so it costs one pass over all
     * registered modules and reflects the current sets.
     */
    public final Set<ModuleId> getDependents(final ModuleId moduleId) {
        Set<ModuleId> out = new HashSet<>();
        for (Map.Entry<ModuleId, Set<ModuleId>> e : dependencies.entrySet()) {
            if (e.getValue().contains(moduleId)) {
                out.add(e.getKey());
            }
        }
        return out;
    }

    /**
     * resume and pause only schedule or cancel the database-cleaning job; they do not touch module
     * state.
     */
    public final void resume() {
        scheduleDatabaseCleaning();
    }

    public final void pause() {
        cancelDatabaseCleaning();
    }

    /**
     * Lets modules start again and restarts those waiting on the start event.
     */
    public final void enable() {
        for (ModuleStatus status : moduleStates.values()) {
            status.disabled = false;
        }
        resume();
        // Returns when no module lists ON_START. Otherwise those modules are marked ready and
        // started if their requirements are ready, as dispatchEvent does for a start event, but
        // ON_START is not delivered to subscribers.
        if (!startEvents.containsKey(ON_START)) return;
        for (ModuleId id : startEvents.get(ON_START)) {
            getModuleState(id).ready = true;
            if (!isModuleStarted(id) && getModuleState(id).allModulesReady()) {
                startModule(id);
            }
        }
    }

    /**
     * Stops every running module and keeps all modules from starting until enabled.
     */
    public final void disable() {
        pause();
        for (ModuleStatus status : moduleStates.values()) {
            status.disabled = true;
        }
        // isModuleStarted is rechecked for each id because stopModule cascades to dependents,
        // which may already be stopped when the loop reaches them.
        for (ModuleId id : modules.keySet()) {
            if (isModuleStarted(id)) stopModule(id);
        }
    }

    /**
     * cleaningJobId is 0 before the first scheduleDatabaseCleaning; the cancel happens only when
     * findJob returns a job for the id.
     */
    public final void cancelDatabaseCleaning() {
        if (jobScheduler.findJob(cleaningJobId) != null) {
            jobScheduler.cancelJob(cleaningJobId);
        }
    }

    /**
     * Reads the first column of each row as an id. Rows whose value does not parse as a long are
     * skipped, and the finally block closes the iterator even if reading throws.
     */
    public final void collectIds(CloseableIterator<String[]> it, Set<Long> ids) {
        try {
            while (it.hasNext()) {
                String[] simpleRow = it.next();
                try {
                    Long id = Long.parseLong(simpleRow[0]);
                    ids.add(id);
                } catch (NumberFormatException ignore) {

                }
            }
        } finally {
            it.closeQuietly();
        }
    }

    /**
     * Appends to an existing list or creates one. The same module can be listed more than once for
     * an event and is then handled once per entry.
     */
    public final void addModuleToEvent(Map<Event, List<ModuleId>> events, Event event,
            ModuleId moduleId) {
        if (events.containsKey(event)) {
            events.get(event).add(moduleId);
        } else {
            List<ModuleId> modules = new ArrayList<>();
            modules.add(moduleId);
            events.put(event, modules);
        }
    }

    @Override public ConfigData getConfig() {
        return dataSource;
    }

    public final MeasurementObserver contentObserver;

    public final ModuleTask getModule(final ModuleId moduleId) {
        return modules.get(moduleId);
    }
    /**
     * Returns null for an id that registerModule never added.
     */
    public final ModuleStatus getModuleState(final ModuleId moduleId) {
        return moduleStates.get(moduleId);
    }

}
