/*
 * Samples the device's cumulative mobile and Wi-Fi byte counters, together with roaming, network
 * type and connectivity state, and stores each sample as a row linked to the hourly report
 * configuration for its time. scheduleTask starts phone-state listening and enqueues a first
 * sample. Connectivity, boot, shutdown and mobile-state intents then reach sendEvent, which either
 * hands them to the change receiver or enqueues a TrafficRecordCallback. The report timeout
 * replays the period's samples, turns each consecutive pair into a per-bearer delta merged by
 * NetworkTrafficKey, and saves the results under one aggregate row. All database work runs in
 * DaoCallback tasks enqueued on the sink, which is cast to TaskExecutor.ModuleTaskRunner.
 */
package app.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.telephony.PhoneStateListener;


import app.cell.TelephonyHelper;
import app.component.AppComponent;
import app.component.AppComponentHolder;
import storage.DaoKeyFactory;
import app.datacollection.DaoCallback;
import app.datacollection.DaoProvider;
import app.datacollection.DataTypeRegistrar;
import app.datacollection.EventContext;
import app.datacollection.IntentConstants;
import app.datacollection.ComponentSet;
import app.datacollection.ModuleEventSender;
import app.datacollection.ModuleTask;
import app.datacollection.TaskExecutor;
import diagnostics3.DiagnosticsModuleBase;
import diagnostics3.HsReportConfigDao;
import permissions.PermissionChecker;
import app.diagnostics3.NetworkChangeReceiver;
import network.NetworkListener;
import network.TrafficReporter;

import com.j256.ormlite.dao.Dao;
import com.valsaro.coverage.frameworks.datacollection.Event;
import com.valsaro.coverage.frameworks.datacollection.ModuleId;
import com.valsaro.coverage.velretia.HsReportConfigurationData;
import com.valsaro.coverage.velretia.HsReportModule;
import com.valsaro.coverage.velretia.network.traffic.ConnectivityState;
import com.valsaro.coverage.velretia.network.traffic.NetworkTrafficByBearerHSAggregateModel;
import com.valsaro.coverage.velretia.network.traffic.NetworkTrafficByBearerHSModel;
import com.valsaro.coverage.velretia.network.traffic.NetworkTrafficByBearerModel;
import com.valsaro.coverage.velretia.network.traffic.NetworkTrafficCalculator;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <pre>
 * Records the network traffic bytes per bearer and aggregates them for each hourly snapshot</pre>
 */
public class NetworkTrafficModule extends DiagnosticsModuleBase implements ModuleTask, TrafficReporter, NetworkListener {
    /**
     * scheduleTask refreshes its state holder and registers it with the TelephonyManager; onStop
     * unregisters it.
     */
    public final NetworkStateListener phoneListener;
    public final ConnectivityManager connectivityManager;
    /**
     * Built with this module as both its second and third argument, so sendEvent reaches back to
     * this instance through the receiver's reporter and listener fields.
     */
    public final NetworkChangeReceiver intentRouter;
    public TelephonyHelper telephony;
    public HsReportConfigDao configurationHelper;
    public NetworkTrafficCalculator trafficCalculator;
    /**
     * The three DAO keys are registered in setEvent and invalidated after the rows they describe
     * are written.
     */
    public final DaoKeyFactory<NetworkTrafficByBearerModel> trafficDao;
    public final DaoKeyFactory<NetworkTrafficByBearerHSModel> trafficHsDao;
    public final DaoKeyFactory<NetworkTrafficByBearerHSAggregateModel> trafficHsAggregateDao;

    public NetworkTrafficModule(PermissionChecker checker, Context context) {
        super(checker, context);
        telephony = ((AppComponent) AppComponentHolder.getInstance(context).component).appStateProvider.get();
        configurationHelper = new HsReportConfigDao();
        trafficCalculator = new NetworkTrafficCalculator();
        // Must be obtained before the receiver is built, because the receiver takes it as a
        // constructor argument.
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        intentRouter = new NetworkChangeReceiver(connectivityManager, this, this);
        phoneListener = new NetworkStateListener(checker);

        trafficDao = DaoKeyFactory.forClass(NetworkTrafficByBearerModel.class);
        trafficHsDao = DaoKeyFactory.forClass(NetworkTrafficByBearerHSModel.class);
        trafficHsAggregateDao = DaoKeyFactory.forClass(NetworkTrafficByBearerHSAggregateModel.class);
    }

    @Override
    public ModuleId getModuleId() {
        return ModuleId.NETWORK_TRAFFIC;
    }

    @Override
    public void registerModule(ModuleId moduleId, EventContext sink) {
        // Do nothing.
    }

    @Override
    public void queueRequest(ModuleId moduleId, DaoKeyFactory<?> daoKeyFactory, EventContext sink) {
    }

    @Override
    public void cancelModule(ModuleId moduleId, EventContext sink) {
    }

    /**
     * Order matters: the cached roaming flag and network type are refreshed before the receiver
     * reports the current state, so the report sees current values. Listening then starts, and the
     * first traffic sample is queued with the scheduling time, not the time the task runs.
     */
    @Override
    public void scheduleTask(final EventContext sink) {
        getModuleId().name();
        Map queryBuilders = IntentConstants.queryBuilders;
        final long timestamp = System.currentTimeMillis();

        NetworkStateListener listener = phoneListener;
        NetworkStateHolder networkStateHolder = listener.state;
        boolean roaming = listener.dataStore.isGsmRoaming();
        // A broadcast is sent only when the roaming flag actually changed; an unchanged flag
        // leaves the holder untouched.
        if (networkStateHolder.roaming != roaming) {
            int networkType = networkStateHolder.networkType;
            networkStateHolder.roaming = roaming;
            networkStateHolder.broadcastState(networkType, roaming);
        }

        listener.state.setNetworkType(listener.telephonyManager.getNetworkType());
        intentRouter.reportNetworkState(sink, timestamp);
        telephony.telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);

        // record the current traffic when the module is scheduled
        DaoCallback handler = new DaoCallback() {

            @Override
            public void handle(DaoProvider provider) {
                recordCurrentState(sink, provider, timestamp);
            }
        };
        ((TaskExecutor.ModuleTaskRunner) sink).enqueue(new TaskExecutor.ModuleInitTask(handler), false);
    }

    @Override
    public void onStop(EventContext sink) {
        getModuleId().name();
        // LISTEN_NONE removes the service and data-connection listening that scheduleTask started.
        telephony.telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * Subscribes to the platform boot, shutdown and connectivity intents, the module's own
     * mobile-state action, and the report timeout. It registers the three traffic DAO keys and
     * declares a dependency on the report configuration module, because every stored row looks up
     * its configuration.
     */
    @Override
    public void setEvent(ComponentSet dispatch) {
        super.setEvent(dispatch);
        Set<String> intents = new HashSet<>();
        Set<String> synchronousIntents = new HashSet<>();
        intents.add(ConnectivityManager.CONNECTIVITY_ACTION);
        intents.add(Intent.ACTION_SHUTDOWN);
        intents.add(Intent.ACTION_BOOT_COMPLETED);
        intents.add(Intent.ACTION_REBOOT);
        // The mobile-state action goes through sendAndQueue, apart from the platform intents.
        synchronousIntents.add("com.valsaro.pr.mytmobile.datacollection.modules.network.MOBILE_STATE_CHANGED");
        //HTC quick boot special events
        intents.add("com.htc.intent.action.QUICKBOOT_POWERON");
        intents.add("com.htc.intent.action.QUICKBOOT_POWEROFF");
        ModuleEventSender intentRegistrar = dispatch.storage;
        intentRegistrar.sendIntents(intents); //intents emitted by the phone OS, not the app.
        intentRegistrar.sendAndQueue(synchronousIntents);
        // This timeout is what later reaches sendEvent as a timeout event and triggers hourly
        // aggregation.
        intentRegistrar.sendTimeout(HsReportModule.REPORT_TIMEOUT);
        Set<DaoKeyFactory<?>> daoKeys = new HashSet<>();
        DataTypeRegistrar dataTypes = dispatch.registrar;
        daoKeys.add(trafficDao);
        daoKeys.add(trafficHsDao);
        daoKeys.add(trafficHsAggregateDao);
        dataTypes.registerDaos(daoKeys);
        // register related modules for call backs
        Set<ModuleId> modules = new HashSet<>();
        modules.add(ModuleId.HS_REPORT_CONFIG);
        dispatch.client.registerDependencies(modules);
    }

    /**
     * Intents are dispatched by action. Any event that is neither an intent nor a timeout throws
     * IllegalArgumentException, and an intent action that matches none of the branches throws
     * UnsupportedOperationException.
     */
    @Override
    public void sendEvent(final Event event, final EventContext sink) {
        final long timestamp = System.currentTimeMillis();
        if (event.isIntent()) {
            NetworkChangeReceiver router = this.intentRouter;
            Intent intent = event.intent;
            long eventTime = event.timestamp;
            String action = intent.getAction();
            if (action.equals("com.valsaro.pr.mytmobile.datacollection.modules.network.MOBILE_STATE_CHANGED")) {
                // Missing extras fall back to -1 for the network type and false for roaming.
                int networkType = intent.getIntExtra("network_type", -1);
                boolean roaming = intent.getBooleanExtra("roaming_state", false);
                // The connectivity state is read from the receiver's reporter, not from the
                // intent.
                ConnectivityState state = (ConnectivityState) ((FunctionRegistry) router.reporter).functions;
                NetworkTrafficModule module = (NetworkTrafficModule) router.listener;
                // The sample is stamped with the event's timestamp, so it records when the change
                // happened rather than when the queued task runs.
                TrafficRecordCallback callback = new TrafficRecordCallback(module, sink, roaming, networkType, state, eventTime);
                ((TaskExecutor.ModuleTaskRunner) sink).enqueue(new TaskExecutor.ModuleInitTask(callback), false);
            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION) || ((List) router.bootActions).contains(action)) {
                router.reportNetworkState(sink, eventTime);
            } else {
                // This else branch covers shutdown actions; any action that is not in
                // shutdownActions fails here.
                if (!((List) router.shutdownActions).contains(action)) {
                    throw new UnsupportedOperationException("unexpected intent " + action);
                }
                ((FunctionRegistry) router.reporter).reportTraffic(sink, eventTime);
            }
            return;
        }
        if (!event.isTimeout()) {
            throw new IllegalArgumentException("h unknown event");
        }
        Map queryBuilders = IntentConstants.queryBuilders;
        // Captured while the event is handled, before the task is queued. It stamps the samples
        // taken after aggregation and on a failed query.
        final long timePreCallback = System.currentTimeMillis();
        DaoCallback handler = new DaoCallback() {

            @Override
            public void handle(DaoProvider provider) {
                long eventTime = event.timestamp;

                // collect the current traffic first
                recordCurrentState(sink, provider, eventTime);
                List<NetworkTrafficByBearerModel> models;
                // Pairs are formed in the order the query returns rows, and only rows for this
                // event time's configuration are read. If the query fails, one more sample is
                // stored and no aggregate is written.
                try {
                    models = provider.getDao(trafficDao).queryBuilder().where().eq("hsReportConfiguration_id", configurationHelper.getOrCreateConfig(provider, eventTime)).query();

                } catch (SQLException ignored) {
                    //ignored
                    recordCurrentState(sink, provider, timePreCallback);
                    System.currentTimeMillis();
                    return;
                }

                Map<NetworkTrafficKey, NetworkTrafficByBearerHSModel> currentHsModels = new HashMap<NetworkTrafficKey, NetworkTrafficByBearerHSModel>();
                NetworkTrafficByBearerModel previous = null;
                // Each row after the first closes an interval that began at the previous row. The
                // interval's bytes are charged to the previous row's bearer. For example, previous
                // DATA with mobileRxBytes 1000 at t=0 and the next row with 1500 at t=60000 gives
                // rx 500 over 60000 ms. A previous state other than DATA or WIFI adds time but no
                // bytes.
                for (NetworkTrafficByBearerModel model : models) {
                    if (previous != null) {
                        NetworkTrafficByBearerHSModel hsCurrent;
                        // The key comes from the previous row, so intervals that began in
                        // equivalent states merge into one entry.
                        NetworkTrafficKey key = new NetworkTrafficKey(previous);

                        // save the model for aggregation across the hour period
                        if (currentHsModels.containsKey(key)) {
                            hsCurrent = currentHsModels.get(key);
                            // The stored entry is copied, not mutated, so a rejected sum below
                            // leaves the earlier entry in the map unchanged.
                            hsCurrent = new NetworkTrafficByBearerHSModel(hsCurrent);
                            hsCurrent.miliseconds = hsCurrent.miliseconds + (model.getTimestamp() - previous.getTimestamp());
                            if (previous.connectivityState == ConnectivityState.DATA.ordinal()) {
                                hsCurrent.rx_bytes = hsCurrent.rx_bytes + model.mobileRxBytes - previous.mobileRxBytes;
                                hsCurrent.tx_bytes = hsCurrent.tx_bytes + model.mobileTxBytes - previous.mobileTxBytes;
                            } else if (previous.connectivityState == ConnectivityState.WIFI.ordinal()) {
                                hsCurrent.rx_bytes = hsCurrent.rx_bytes + model.wifiRxBytes - previous.wifiRxBytes;
                                hsCurrent.tx_bytes = hsCurrent.tx_bytes + model.wifiTxBytes - previous.wifiTxBytes;
                            }
                        } else {
                            // A new entry is stamped with the end of its first interval, and it
                            // takes its network type, state and roaming flag from the row where
                            // the interval began.
                            hsCurrent = new NetworkTrafficByBearerHSModel(model.getTimestamp());
                            hsCurrent.miliseconds = model.getTimestamp() - previous.getTimestamp();
                            if (previous.connectivityState == ConnectivityState.DATA.ordinal()) {
                                hsCurrent.rx_bytes = model.mobileRxBytes - previous.mobileRxBytes;
                                hsCurrent.tx_bytes = model.mobileTxBytes - previous.mobileTxBytes;
                            } else if (previous.connectivityState == ConnectivityState.WIFI.ordinal()) {
                                hsCurrent.rx_bytes = model.wifiRxBytes - previous.wifiRxBytes;
                                hsCurrent.tx_bytes = model.wifiTxBytes - previous.wifiTxBytes;
                            }
                            hsCurrent.network_type = previous.networkType;
                            hsCurrent.connectivity_state = previous.connectivityState;
                            hsCurrent.isRoaming = previous.isRoaming;
                        }
                        // A negative delta means a counter went backwards; for example, previous
                        // 5000 and next 200 gives -4800. In that case the entry is not stored or
                        // updated. An unsupported wifi count of -1 can also make a sum negative.
                        if (hsCurrent.rx_bytes >= 0 && hsCurrent.tx_bytes >= 0) {
                            currentHsModels.put(key, hsCurrent);
                        }
                    }
                    previous = model;
                }

                // save the aggregate to the database
                Collection<NetworkTrafficByBearerHSModel> nets = currentHsModels.values();
                Dao<NetworkTrafficByBearerHSAggregateModel, ?> hsDao = provider.getDao(trafficHsAggregateDao);
                // Stamped with the event time; its start time comes from the matching
                // configuration.
                NetworkTrafficByBearerHSAggregateModel hsAggregate = new NetworkTrafficByBearerHSAggregateModel(eventTime);
                try {

                    HsReportConfigurationData config = configurationHelper.getOrCreateConfig(provider, eventTime);

                    hsAggregate.startTime = config.startTime;
                    // The empty foreign collection is assigned and the row saved first, so that
                    // children can be attached to an existing parent below.
                    hsDao.assignEmptyForeignCollection(hsAggregate, "networkTrafficByBearerList");

                    hsAggregate.hsReportConfiguration = config;
                    hsDao.createOrUpdate(hsAggregate);
                } catch (SQLException ignored) {
                    //ignored
                }
                try {
                    for (NetworkTrafficByBearerHSModel model : nets) {
                        // Each child points at the aggregate before it is added. Adding to the
                        // ORMLite foreign collection writes the child row.
                        model.parent = hsAggregate;
                        hsAggregate.networkTrafficList.add(model);
                    }
                    hsDao.createOrUpdate(hsAggregate);

                    TaskExecutor.ModuleTaskRunner newSink = (TaskExecutor.ModuleTaskRunner) sink;

                    // Invalidation runs only if every child and the aggregate were saved; an
                    // SQLException skips it.
                    newSink.invalidate(trafficHsDao);
                    newSink.invalidate(trafficHsAggregateDao);

                } catch (SQLException ignored) {
                    //ignored
                }

                // Another sample is taken after the aggregate is written, stamped with the
                // handling time captured earlier.
                recordCurrentState(sink, provider, timePreCallback);
                System.currentTimeMillis();


            }
        };
        ((TaskExecutor.ModuleTaskRunner) sink).enqueue(new TaskExecutor.ModuleInitTask(handler), false);
    }

    /**
     * Builds and stores one sample. The counters are TrafficStats totals since boot, with file
     * reads as fallbacks. The wifi figure is total minus mobile; for example, total rx 9000 and
     * mobile rx 3000 gives wifi rx 6000. If either input stays UNSUPPORTED, the wifi figure is
     * UNSUPPORTED too. An SQLException drops the sample silently.
     */
    public final void recordTraffic(EventContext sink, DaoProvider provider, boolean roaming, int networkType, ConnectivityState state, long time) {
        NetworkTrafficByBearerModel currentTrafficModel = new NetworkTrafficByBearerModel(time);

        long mobileRxBytes = TrafficStats.getMobileRxBytes();
        long mobileTxBytes = TrafficStats.getMobileTxBytes();
        long totalRxBytes = TrafficStats.getTotalRxBytes();
        long totalTxBytes = TrafficStats.getTotalTxBytes();

        // fallback to reading the file if the TrafficStats fail
        if (mobileRxBytes == TrafficStats.UNSUPPORTED) {
            // If the primary file also reports UNSUPPORTED, the secondary path is tried. The total
            // counters have only one fallback file each.
            mobileRxBytes = trafficCalculator.readLongFromFile(NetworkTrafficCalculator.Path.MOBILE_RX_FILE_PATH.value);
            if (mobileRxBytes == TrafficStats.UNSUPPORTED) {
                // try a secondary file that has the mobile rx bytes
                mobileRxBytes = trafficCalculator.readLongFromFile(NetworkTrafficCalculator.Path.MOBILE_RX_SECOND_FILE_PATH.value);
            }
        }

        if (mobileTxBytes == TrafficStats.UNSUPPORTED) {
            mobileTxBytes = trafficCalculator.readLongFromFile(NetworkTrafficCalculator.Path.MOBILE_TX_FILE_PATH.value);

            if (mobileTxBytes == TrafficStats.UNSUPPORTED) {
                // try a secondary file that has the mobile tx bytes
                mobileTxBytes = trafficCalculator.readLongFromFile(NetworkTrafficCalculator.Path.MOBILE_TX_SECOND_FILE_PATH.value);
            }
        }

        if (totalRxBytes == TrafficStats.UNSUPPORTED) {
            totalRxBytes = trafficCalculator.readLongFromFile(NetworkTrafficCalculator.Path.TOTAL_RX_FILE_PATH.value);
        }

        if (totalTxBytes == TrafficStats.UNSUPPORTED) {
            totalTxBytes = trafficCalculator.readLongFromFile(NetworkTrafficCalculator.Path.TOTAL_TX_FILE_PATH.value);
        }

        long wifiRxBytes = totalRxBytes != TrafficStats.UNSUPPORTED && mobileRxBytes != TrafficStats.UNSUPPORTED ? totalRxBytes - mobileRxBytes : TrafficStats.UNSUPPORTED;
        long wifiTxBytes = totalTxBytes != TrafficStats.UNSUPPORTED && mobileTxBytes != TrafficStats.UNSUPPORTED ? totalTxBytes - mobileTxBytes : TrafficStats.UNSUPPORTED;

        currentTrafficModel.mobileRxBytes = mobileRxBytes;
        currentTrafficModel.mobileTxBytes = mobileTxBytes;
        currentTrafficModel.wifiRxBytes = wifiRxBytes;
        currentTrafficModel.wifiTxBytes = wifiTxBytes;
        currentTrafficModel.isRoaming = roaming;
        currentTrafficModel.networkType = networkType;
        // The state is stored as an ordinal, which aggregation compares against the DATA and WIFI
        // ordinals. Reordering ConnectivityState would change the meaning of rows already stored.
        currentTrafficModel.connectivityState = state.ordinal();

        Dao<NetworkTrafficByBearerModel, ?> dao = provider.getDao(trafficDao);

        try {
            // The configuration is resolved from the sample time, so samples fall into the report
            // period that contains them.
            currentTrafficModel.hsReportConfiguration = configurationHelper.getOrCreateConfig(provider, time);

            dao.create(currentTrafficModel);

            TaskExecutor.ModuleTaskRunner newSink = (TaskExecutor.ModuleTaskRunner) sink;

            // Runs only after a successful insert.
            newSink.invalidate(trafficDao);
        } catch (SQLException ignored) {
            //ignored
        }
    }

    /**
     * Derives the state from the active network. It is WIFI or DATA only when that network is
     * connected and of that type. No active network, a disconnected one, or any other type leaves
     * it NONE.
     */
    public final void recordCurrentState(EventContext sink, DaoProvider provider, long time) {
        boolean roaming = telephony.telephonyManager.isNetworkRoaming();
        int networkType = telephony.telephonyManager.getNetworkType();
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        ConnectivityState state = ConnectivityState.NONE;

        if (networkInfo != null && networkInfo.isConnected()) {
            if (ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
                state = ConnectivityState.WIFI;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                state = ConnectivityState.DATA;
            }
        }

        recordTraffic(sink, provider, roaming, networkType, state, time);
    }

}
