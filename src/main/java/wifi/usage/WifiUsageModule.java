/*
 * Records wifi usage in two tables, sessions and per-report event counters, both tied to an HS
 * report configuration resolved through HsReportConfigDao for the event time. setEvent subscribes
 * to wifi state, network state and scan-result broadcasts, a timeout, the HS_REPORT_CONFIG
 * dependency and the two tables. sendEvent runs each event as a DAO task: broadcasts update
 * WifiStateTracker and, on a transition, call back into this class as its listener, while a
 * timeout opens a session if wifi is connected and none is open. Connection changes open or close
 * sessions and bump counters, and scan results fill in the access-point count for the newest
 * session. scanPending links startSession to onScanResultsAvailable. scheduleTask closes every
 * open session and reopens one if still connected.
 */
package wifi.usage;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.datacollection.DaoCallback;
import app.datacollection.DaoProvider;
import app.datacollection.ComponentSet;
import app.datacollection.EventContext;
import app.datacollection.EventEntry;
import app.datacollection.IntentConstants;
import app.datacollection.ModuleEventSender;
import app.datacollection.ModuleInfo;
import app.datacollection.TaskExecutor;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.Where;
import com.valsaro.coverage.frameworks.datacollection.Event;
import com.valsaro.coverage.frameworks.datacollection.ModuleId;
import com.valsaro.coverage.velretia.HsReportModule;
import com.valsaro.coverage.velretia.network.wifiusage.WifiConnectionState;
import com.valsaro.coverage.velretia.network.wifiusage.WifiEventCounterModel;
import com.valsaro.coverage.velretia.network.wifiusage.WifiSessionModel;
import com.valsaro.coverage.velretia.network.wifiusage.WifiState;

import diagnostics3.DiagnosticsModuleBase;
import diagnostics3.HsReportConfigDao;
import permissions.PermissionChecker;
import storage.DaoKeyFactory;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Collects wifi data
 */

public class WifiUsageModule extends DiagnosticsModuleBase implements WifiEventListener {

    public final DaoKeyFactory<WifiSessionModel> sessionTable =
            DaoKeyFactory.forClass(WifiSessionModel.class);
    public final DaoKeyFactory<WifiEventCounterModel> eventCounterTable =
            DaoKeyFactory.forClass(WifiEventCounterModel.class);

    /**
     * Resolves the report configuration for a timestamp; it is used both as a query filter and as
     * the foreign key stored on sessions and counters.
     */
    public HsReportConfigDao reportConfig = new HsReportConfigDao();
    public final WifiManager wifiManager;
    public final WifiStateTracker stateTracker;
    /**
     * Set by startSession when startScan is accepted, and cleared by onScanResultsAvailable; scan
     * broadcasts that arrive while it is false are ignored.
     */
    public boolean scanPending;
    public final PermissionChecker dependencies;

    public WifiUsageModule(PermissionChecker dependencies, Context context) {
        super(dependencies, context);
        // Throws NullPointerException at construction if the app component has not been set.
        Objects.requireNonNull((AppComponent) AppComponentHolder.instance.component);
        this.wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // The tracker gets this module as its listener, so stateTracker.listener calls in
        // sendEvent land in this class's callbacks. Seeding from the current wifi status means a
        // first broadcast that matches it produces no callback.
        stateTracker = new WifiStateTracker(context, this);
        this.dependencies = dependencies;
    }

    @Override
    @WorkerThread
    public ModuleId getModuleId() {
        return ModuleId.WIFI_TRAFFIC;
    }

    @Override
    public void setEvent(@NonNull ComponentSet components) {
        super.setEvent(components);
        // Trigger on wifi state and connection state changes
        final Set<ModuleInfo> events = new HashSet<>();
        final Map<String, Object> extras = new HashMap<>();
        // The extras map lists the two EXTRA_WIFI_STATE values given with the state-change action.
        extras.put(WifiManager.EXTRA_WIFI_STATE,
                new Object[]{WifiManager.WIFI_STATE_ENABLED, WifiManager.WIFI_STATE_DISABLED});
        events.add(new EventEntry(WifiManager.WIFI_STATE_CHANGED_ACTION, null, extras));
        events.add(new EventEntry(WifiManager.NETWORK_STATE_CHANGED_ACTION, null, null));
        events.add(new EventEntry(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION, null, null));

        final ModuleEventSender storage = (ModuleEventSender) components.storage;
        storage.sendAll(events);
        // Timeout events arrive in sendEvent's isTimeout branch.
        storage.sendTimeout(HsReportModule.REPORT_TIMEOUT);
        // Depend on the HS report config module
        final Set<ModuleId> dependencies = new HashSet<>();
        dependencies.add(ModuleId.HS_REPORT_CONFIG);
        components.client.registerDependencies(dependencies);
        // Register the tables
        final Set<DaoKeyFactory<?>> tables = new HashSet<>();
        tables.add(sessionTable);
        tables.add(eventCounterTable);
        components.registrar.registerTables(tables);
    }

    @Override
    @WorkerThread
    public void sendEvent(final Event event, @NonNull final EventContext context) {
        // All database work happens inside this callback, which runs later on the task context
        // with a DaoProvider.
        final DaoCallback runnable = new DaoCallback() {
            @Override
            public void handle(@NonNull DaoProvider daoProvider) {
                final long startTime = System.currentTimeMillis();
                if (event.isIntent()) {
                    final Intent intent = event.intent;
                    final long eventTime = event.timestamp;
                    final String action = intent.getAction();
                    if (action != null) {
                        switch (action) {
                            case WifiManager.WIFI_STATE_CHANGED_ACTION: {
                                // A missing extra yields WIFI_STATE_UNKNOWN, which matches neither
                                // branch below, so changed is false and the tracker is untouched.
                                final int wifiState = intent.getIntExtra(
                                        WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                                // Only ENABLED or DISABLED reach the tracker, through
                                // short-circuiting. For example, with the tracker ENABLED, a
                                // DISABLED broadcast returns true and fires the callback, while a
                                // repeated ENABLED returns false and fires nothing.
                                final boolean changed = wifiState == WifiManager.WIFI_STATE_ENABLED
                                        ? stateTracker.setWifiState(WifiState.ENABLED)
                                        : wifiState == WifiManager.WIFI_STATE_DISABLED
                                                && stateTracker.setWifiState(WifiState.DISABLED);
                                if (changed) {
                                    stateTracker.listener.onWifiStateChanged(wifiState, context,
                                            daoProvider, eventTime);
                                }
                                break;
                            }
                            case WifiManager.NETWORK_STATE_CHANGED_ACTION: {
                                final NetworkInfo networkInfo =
                                        (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                                final NetworkInfo.State state = networkInfo.getState();
                                // Intermediate states such as CONNECTING leave the tracker
                                // unchanged and produce no callback.
                                final boolean changed = state == NetworkInfo.State.CONNECTED
                                        ? stateTracker.setConnectionState(WifiConnectionState.CONNECTED)
                                        : state == NetworkInfo.State.DISCONNECTED
                                                && stateTracker.setConnectionState(
                                                        WifiConnectionState.DISCONNECTED);
                                if (changed) {
                                    stateTracker.listener.onConnectionChanged(networkInfo, context,
                                            daoProvider, eventTime);
                                }
                                break;
                            }
                            case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                                // Scan broadcasts are not filtered by the tracker; the scanPending
                                // check in the callback does that.
                                stateTracker.listener.onScanResultsAvailable(context, daoProvider,
                                        eventTime);
                                break;
                            default:
                                break;
                        }
                    }
                } else if (event.isTimeout()) {
                    // Still connected after the timeout: start a new session if none is open
                    final long eventTime = event.timestamp;
                    // The session is opened only if wifi is on, an access point is associated and
                    // no session is open for the current report configuration.
                    final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiManager.isWifiEnabled() && wifiInfo != null
                            && wifiInfo.getNetworkId() >= 0
                            && !hasOpenSession(daoProvider, eventTime)) {
                        startSession(context, daoProvider, eventTime, wifiInfo);
                    }
                }
                final long processingTime = System.currentTimeMillis() - startTime;
            }
        };
        TaskExecutor.ModuleInitTask task = new TaskExecutor.ModuleInitTask(runnable);
        ((TaskExecutor.TaskContext) context).execute(task, false);
    }

    @Override
    public void onConnectionChanged(NetworkInfo networkInfo, EventContext context,
                                    DaoProvider daoProvider, long eventTime) {
        // The counter is loaded or built before branching, so connects and disconnects update the
        // same row for the report configuration.
        final NetworkInfo.State networkState = networkInfo.getState();
        final Dao<WifiEventCounterModel, ?> eventCounterDao = daoProvider.getDao(eventCounterTable);
        final Dao<WifiSessionModel, ?> sessionDao = daoProvider.getDao(sessionTable);

        // Get wifi counter events for this report
        WifiEventCounterModel eventCounter = findOrCreateEventCounter(daoProvider, eventTime);

        if (networkState == NetworkInfo.State.CONNECTED) {
            final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // Session details come from WifiManager's current connection info, not from the
            // broadcast.
            startSession(context, daoProvider, eventTime, wifiInfo);
            // Incremented whether or not startSession managed to store the session.
            eventCounter.sessionsEstablished++;
        } else if (networkState == NetworkInfo.State.DISCONNECTED) {
            WifiSessionModel session = null;
            try {
                // Takes the first open session of the current report configuration; a query
                // failure leaves session null.
                session = buildOpenSessionQuery(daoProvider, eventTime).queryForFirst();
            } catch (SQLException e) {
                // no open session found; the event count is still persisted
            }
            try {
                // With no open session, sessionsTerminated stays unchanged, but the counter is
                // still saved below.
                if (session != null) {
                    session.sessionEnd = eventTime;
                    sessionDao.update(session);
                    ((TaskExecutor.TaskContext) context).postResult(sessionTable);
                    eventCounter.sessionsTerminated++;
                }
            } catch (SQLException e) {
                // A failed update returns before the counter is saved, so this disconnect is not
                // counted.
                return;
            }
        } else {
            // Any other network state writes nothing.
            return;
        }

        // Persist the event count
        try {
            final Dao.CreateOrUpdateStatus eventCounterStatus =
                    eventCounterDao.createOrUpdate(eventCounter);
            // Listeners are told about the counter table only when a row was actually created or
            // updated.
            if (eventCounterStatus.isUpdated() || eventCounterStatus.isCreated()) {
                ((TaskExecutor.TaskContext) context).postResult(eventCounterTable);
            }
        } catch (SQLException e) {
            // event count not persisted
        }
    }

    @Override
    public void onScanResultsAvailable(EventContext context, DaoProvider daoProvider,
            long eventTime) {

        // Ignoring scans this module did not request keeps them from overwriting a session's
        // access-point count.
        if (!scanPending) {
            return; // We didn't start the scan, so ignore broadcast
        }

        final Dao<WifiSessionModel, ?> sessionDao = daoProvider.getDao(sessionTable);
        // Without permissions the session keeps -1, but the flag is still cleared below.
        if (dependencies.hasAllPermissions()) {
            // Update the session with number of available APs.  Note that we won't get here
            // if permission was denied.
            final List<ScanResult> scanResults = wifiManager.getScanResults();
            try {
                // Finds the session in the current report configuration whose count is still the
                // -1 placeholder set by startSession.
                final WifiSessionModel currentSession = reportConfig
                        .queryByConfig(daoProvider, sessionTable, eventTime)
                        .and()
                        .eq("availableAccessPoints", -1)
                        .queryForFirst();
                if (currentSession != null) {
                    // For example, 12 scan results store 12.
                    currentSession.availableAccessPoints = scanResults.size();
                    currentSession.hsReportConfiguration =
                            reportConfig.getOrCreateConfig(daoProvider, eventTime);
                    sessionDao.update(currentSession);
                    ((TaskExecutor.TaskContext) context).postResult(sessionTable);
                }
            } catch (SQLException e) {
                // session not updated
            }
        }
        // Reached on every path past the first check, including a caught SQLException, so a single
        // scan is consumed at most once.
        scanPending = false;
    }

    @Override
    public void onWifiStateChanged(int wifiState, EventContext context, DaoProvider daoProvider,
            long eventTime) {
        // Counts enable and disable transitions; any other state value returns before anything is
        // written.
        final Dao<WifiEventCounterModel, ?> eventCounterDao = daoProvider.getDao(eventCounterTable);
        
        // Get wifi counter events for this report
        WifiEventCounterModel eventCounter = findOrCreateEventCounter(daoProvider, eventTime);

        // Record occurrence and report
        if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
            eventCounter.wifiEnabledCount++;
        } else if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
            eventCounter.wifiDisabledCount++;
        } else {
            return;
        }
        try {
            // Here postResult follows any successful createOrUpdate, without checking the returned
            // status.
            eventCounterDao.createOrUpdate(eventCounter);
            ((TaskExecutor.TaskContext) context).postResult(eventCounterTable);
        } catch (SQLException e) {
            // event counter not updated
        }
    }

    /**
     * Find or create the wifi event counter for the current report
     */
    @NonNull
    @AnyThread
    public final WifiEventCounterModel findOrCreateEventCounter(DaoProvider daoProvider,
            long eventTime) {
        
        // Get wifi counter events for this report
        WifiEventCounterModel eventCounter = null;
        try {
            // Looks up the counter whose report configuration matches the one resolved for
            // eventTime.
            eventCounter = daoProvider.getDao(eventCounterTable).queryBuilder().where()
                    .eq("hsReportConfiguration_id",
                            reportConfig.getOrCreateConfig(daoProvider, eventTime))
                    .queryForFirst();
        } catch (SQLException e) {
            // A query failure is handled like no match, so a fresh counter is returned.
            eventCounter = null;
        }
        
        // Create counter if not found
        if (eventCounter == null) {
            // The new counter is not saved here; callers persist it with createOrUpdate.
            eventCounter = new WifiEventCounterModel(eventTime);
            try {
                eventCounter.hsReportConfiguration = reportConfig.getOrCreateConfig(daoProvider,
                        eventTime);
            } catch (SQLException e) {
                // counter stays without a report configuration
            }
        }
        
        // Never null; at worst the counter has no report configuration attached.
        return eventCounter;
    }

    @AnyThread
    public final void startSession(EventContext context, DaoProvider daoProvider, long eventTime,
            WifiInfo wifiInfo) {
        final Dao<WifiSessionModel, ?> sessionDao = daoProvider.getDao(sessionTable);
        // Start a scan to get the nearby AP count; scan results are only recorded while
        // the flag is set.
        if (wifiManager.startScan()) {
            scanPending = true;
        }

        WifiSessionModel session = new WifiSessionModel(eventTime);
        session.sessionStart = eventTime;
        session.encryptAndSetBSSID(wifiInfo.getBSSID());
        // Surrounding quotes are stripped, so "\"HomeNet\"" becomes HomeNet, while an unquoted
        // name is kept as is and null becomes empty.
        String ssid = wifiInfo.getSSID();
        if (ssid == null) {
            ssid = "";
        } else if (ssid.startsWith("\"") && ssid.endsWith("\"")
                && ssid.length() >= 2) {
            // The length check stops a lone quote character, which both starts and ends with a
            // quote, from reaching substring(1, 0).
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        session.encryptAndSetSSID(ssid);
        // onScanResultsAvailable searches for this -1 marker.
        session.availableAccessPoints = -1;     // Not yet known
        final List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        // If the network list is null, zero is stored.
        session.knownAccessPoints = (configuredNetworks != null)
                ? configuredNetworks.size() : 0;
        try {
            // If resolving the configuration or the insert fails, the session is lost, though
            // scanPending may already be set.
            session.hsReportConfiguration = reportConfig.getOrCreateConfig(daoProvider, eventTime);
            sessionDao.create(session);
            ((TaskExecutor.TaskContext) context).postResult(sessionTable);
        } catch (SQLException e) {
            // session not stored
        }
    }

    @NonNull
    @AnyThread
    public final Where<WifiSessionModel, Object> buildOpenSessionQuery(DaoProvider daoProvider,
            long eventTime) throws SQLException {
        // A session counts as open when it belongs to the configuration for eventTime, has a
        // positive sessionStart and has no sessionEnd.
        return reportConfig.queryByConfig(daoProvider, sessionTable, eventTime)
                .and()
                .gt("sessionStart", 0)
                .and()
                .isNull("sessionEnd");
    }

    /**
     * A query failure reports false, so the timeout path may then start a session.
     */
    private boolean hasOpenSession(DaoProvider daoProvider, long eventTime) {
        try {
            return buildOpenSessionQuery(daoProvider, eventTime).queryForFirst() != null;
        } catch (SQLException e) {
            return false;
        }
    }

    @Override
    @AnyThread
    public void cancelModule(ModuleId id, EventContext context) {
        // Any call throws UnsupportedOperationException; this module handles no dependency
        // cancellation.
        throw new UnsupportedOperationException("c didn't register for dependency");
    }

    @Override
    @AnyThread
    public void queueRequest(ModuleId id, DaoKeyFactory<?> tableConfig,
            EventContext context) {
        // Any call throws UnsupportedOperationException; this module handles no dependency data
        // changes.
        throw new UnsupportedOperationException(
                "c didn't register for dependency data changes");
    }

    @Override
    @WorkerThread
    public void registerModule(ModuleId id, EventContext context) {
        // Any call throws UnsupportedOperationException; this module handles no dependency
        // registration.
        throw new UnsupportedOperationException("c didn't register for dependency");
    }

    @Override
    @WorkerThread
    public void scheduleTask(final @NonNull EventContext context) {
        final ModuleId id = getModuleId();
        final Map<?, ?> modules = IntentConstants.queryBuilders;
        // The time is captured once, before the task runs, so every closed session and the new one
        // share the same timestamp.
        final long now = System.currentTimeMillis();
        final DaoCallback runnable = new DaoCallback() {
            @WorkerThread
            @Override
            public void handle(@NonNull DaoProvider daoProvider) {

                try {
                    final List<WifiSessionModel> currentSessionList =
                            buildOpenSessionQuery(daoProvider, now).query();
                    // handle potentially open sessions
                    if (currentSessionList != null) {
                        final Dao<WifiSessionModel, ?> sessionDao =
                                daoProvider.getDao(sessionTable);
                        final Dao<WifiEventCounterModel, ?> counterDao =
                                daoProvider.getDao(eventCounterTable);
                        // One counter collects every termination in this pass and is saved once
                        // afterward.
                        final WifiEventCounterModel counter =
                                findOrCreateEventCounter(daoProvider, now);
                        for (WifiSessionModel session : currentSessionList) {
                            session.sessionEnd = now;
                            // Only rows the update actually changed are counted; for example, two
                            // open sessions that are both updated add 2 to sessionsTerminated.
                            if (sessionDao.update(session) > 0) {
                                ((TaskExecutor.TaskContext) context).postResult(sessionTable);
                                counter.sessionsTerminated++;
                            }
                        }
                        // The counter is saved even if the list was empty and nothing changed.
                        try {
                            final Dao.CreateOrUpdateStatus counterStatus =
                                    counterDao.createOrUpdate(counter);
                            if (counterStatus.isUpdated() || counterStatus.isCreated()) {
                                ((TaskExecutor.TaskContext) context).postResult(eventCounterTable);
                            }
                        } catch (SQLException e) {
                            // event counter not updated
                        }
                    }
                } catch (SQLException e) {
                    // open sessions could not be closed
                }
                // This runs after the closing pass; if the order were reversed, the new session
                // would match the open-session query and be closed immediately.
                final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiManager.isWifiEnabled()
                        && wifiInfo != null
                        && wifiInfo.getNetworkId() >= 0) {
                    startSession(context, daoProvider, now, wifiInfo);
                }
            }
        };

        TaskExecutor.ModuleInitTask task = new TaskExecutor.ModuleInitTask(runnable);
        ((TaskExecutor.TaskContext) context).execute(task, false);
    }
}
