/*
 * Turns Android battery readings into stored records: single measurements, charging-start and
 * charging-end events, and battery drain periods. setEvent loads the configuration, subscribes to
 * power broadcasts, the periodic timeout and the report timeout, and registers the four record
 * types. sendEvent and scheduleTask each hand a callback to the event context; that callback reads
 * the sticky battery intent through recordMeasurement. A report timeout then closes and reopens a
 * drain period, while other events go to updateChargingState, which compares the reading against
 * the chargingState field to find transitions. The static config field and the fields
 * chargingState, processId, chargeLevelAtStart and chargeStartTime carry state from one call to
 * the next.
 */
package com.valsaro.coverage.velretia.battery;

import diagnostics.StatusHelper;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.valsaro.coverage.frameworks.common.config.model.CombinedConfigurationException;
import com.valsaro.coverage.frameworks.datacollection.Event;
import com.valsaro.coverage.frameworks.datacollection.ModuleId;
import com.valsaro.coverage.frameworks.datacollection.Timeout;
import com.valsaro.coverage.velretia.HsReportBaseData;
import com.valsaro.coverage.velretia.HsReportModule;

import diagnostics3.DiagnosticsModuleBase;
import diagnostics3.HsReportConfigDao;

import configuration.ConfigurationStore;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.datacollection.DaoContainer;
import app.datacollection.DaoProvider;
import app.datacollection.IntentConstants;
import app.datacollection.ModuleEventSender;
import app.datacollection.EventContext;
import app.datacollection.ComponentSet;
import app.datacollection.TaskExecutor;
import app.datacollection.DaoCallback;

import util.Preconditions;

import app.component.AppComponent;
import app.component.AppComponentHolder;

import permissions.PermissionChecker;

import logging.Logger2;
import storage.DaoKeyFactory;
import model.BaseModel;

public class BatteryModule extends DiagnosticsModuleBase {

    /* Battery status filter */
    public static final Collection<String> powerConnectionActions = Arrays.asList(
            Intent.ACTION_POWER_CONNECTED,  /* charger is plugged */
            Intent.ACTION_POWER_DISCONNECTED,
            Intent.ACTION_BATTERY_LOW,
            Intent.ACTION_BATTERY_OKAY);

    /**
     * Key for the single-measurement table; setEvent registers all four keys, and provider.getDao
     * uses them to reach each table.
     */
    public final DaoKeyFactory<BatterySingleMeasurementData> measurementRecords = DaoKeyFactory.of(BatterySingleMeasurementData.class);
    public final DaoKeyFactory<ChargingBySourceStartData> chargingStartRecords = DaoKeyFactory.of(ChargingBySourceStartData.class);
    public final DaoKeyFactory<ChargingBySourceEndData> chargingEndRecords = DaoKeyFactory.of(ChargingBySourceEndData.class);
    /**
     * Drain rows with a periodStart and a null periodEnd count as the open period that
     * findOpenDrain returns.
     */
    public final DaoKeyFactory<BatteryDrainData> drainRecords = DaoKeyFactory.of(BatteryDrainData.class);

    public HsReportConfigDao hsReportConfigurer;

    /**
     * Last state computed by updateChargingState; because it starts as NOT_CHARGING, the first
     * charging reading counts as a change and opens a session.
     */
    public ChargingStateEnum chargingState = ChargingStateEnum.NOT_CHARGING;

    public static final Timeout defaultTimeout = Timeout.FIVE_MINUTES;

    /**
     * Set in setEvent and compared in sendEvent's callback to accept the periodic timeout;
     * volatile makes the new value visible to those callbacks.
     */
    private volatile Timeout subscribedTimeout = defaultTimeout;

    /**
     * -1 until a charging start is recorded; the end-of-charge rate subtracts it from the final
     * level.
     */
    public int chargeLevelAtStart = -1;
    /**
     * Millis of the last recorded charging start, used as the base of the session duration; 0
     * before any start.
     */
    public long chargeStartTime;
    /**
     * Id written to both start and end records so they can be paired; null until the first state
     * change.
     */
    public String processId;
    /**
     * Its context supplies the sticky battery intent, and its isChanged judges create-or-update
     * results in persistData.
     */
    public StatusHelper persister;

    /**
     * Static and reloaded in sendEvent and setEvent, so every instance reads the latest loaded
     * configuration; the default has the module disabled.
     */
    public static BatteryModuleConfig config = BatteryModuleConfig.DEFAULT_CONFIGURATION;

    /**
     * Worked out for each reading in updateChargingState: not charging, charging below 98 percent,
     * or charging at 98 percent or more.
     */
    public enum ChargingStateEnum {
        NOT_CHARGING,
        CHARGING,
        BATTERY_FULLY_CHARGED
    }

    /**
     * The app component comes from a global holder, which must be filled before any module is
     * built.
     */
    public BatteryModule(PermissionChecker permissionChecker, Context context) {
        super(permissionChecker, context);
        AppComponent component = (AppComponent) AppComponentHolder.instance.component;
        hsReportConfigurer = new HsReportConfigDao();
        persister = component.sessionProvider.get();
    }

    @Override
    public void queueRequest(ModuleId moduleId, DaoKeyFactory<?> daoKeyFactory, final EventContext sink) {
        //Noop
    }
    /**
     * The work runs in a callback that the event context runs with a DAO provider, not in the
     * caller's frame.
     */
    @Override
    public void sendEvent(final Event event, final EventContext sink) {
        DaoCallback daoCallback = new DaoCallback() {
            @Override
            public void handle(final DaoProvider provider) {
                // get config
                try {
                    // The configuration is reloaded for every event, so a changed configuration
                    // applies without registering again; a combining failure falls back to the
                    // defaults.
                    config = new ConfigurationStore().getConfiguration(BatteryModuleConfig.class);
                } catch (CombinedConfigurationException e) {
                    config = BatteryModuleConfig.DEFAULT_CONFIGURATION;
                }
                long timer = System.currentTimeMillis();
                // save battery data
                BatterySingleMeasurementData batteryDataWrapper = recordMeasurement(BatteryModule.this, sink, provider, event.timestamp);
                // With no sticky battery intent no measurement exists, so nothing else runs for
                // this event.
                if (batteryDataWrapper == null) {
                    return;
                }

                // At each report timeout the open drain period is closed at the current level and
                // a new one opens from that level. For example, a period opened at 80 percent and
                // reported at 72 percent is stored as 80 to 72, and the next period starts at 72.
                if (event.isTimeout() && event.timeout == HsReportModule.REPORT_TIMEOUT) {
                    if (config != null && config.getBatteryPerformanceConfiguration() != null && config.getBatteryPerformanceConfiguration().isEnabled()) {
                        BatteryDrainData batteryDrainForEnding = null;
                        Long now = event.timestamp;

                        try {
                            batteryDrainForEnding = findOpenDrain(provider);
                        } catch (SQLException e) {
                        }

                        // If no open period is found, or the query failed, only the new period is
                        // opened below.
                        if (batteryDrainForEnding != null) {
                            batteryDrainForEnding.setChargeAtEnd(batteryDataWrapper.getBatteryLevel());
                            batteryDrainForEnding.setPeriodEnd(now);

                            Logger2.instance.debug("storing final BatteryDrainData event");
                            batteryDrainForEnding.printData("HS");
                            storeHsReport(sink, provider, batteryDrainForEnding, now, drainRecords);
                        }

                        storeInitialDrain(sink, provider, batteryDataWrapper.getBatteryLevel(), event.timestamp);
                    }
                    // Report timeouts end here and never reach charging-state tracking.
                    return;
                }

                event.toString();
                // Any other event must be a subscribed power broadcast or the subscribed timeout,
                // otherwise checkArgument throws.
                Preconditions.checkArgument(
                        (event.isIntent() && powerConnectionActions.contains(event.intent.getAction())) ||
                                (event.isTimeout() && event.timeout == subscribedTimeout));

                updateChargingState(BatteryModule.this, event.timestamp, batteryDataWrapper, sink, provider);
                timer = System.currentTimeMillis() - timer;
            }
        };

        TaskExecutor.ModuleInitTask wrapper = new TaskExecutor.ModuleInitTask(daoCallback);

        sink.execute(wrapper, false);
    }

    /*
     Takes a new battery measurement, opens a battery drain period when none is open yet
     and updates the charging state.
    */
    @Override
    public void scheduleTask(final EventContext sink) {
        getModuleId().name();
        // Taken when the task is scheduled, before the callback runs, so the measurement, drain
        // and state change all carry the scheduling time.
        long timestamp = System.currentTimeMillis();

        DaoCallback daoCallback = new DaoCallback() {
            @Override
            public void handle(final DaoProvider provider) {
                BatterySingleMeasurementData batteryDataWrapper = recordMeasurement(BatteryModule.this, sink, provider, timestamp);
                if (batteryDataWrapper == null) {
                    return;
                }

                boolean drainPresent = false;
                try {
                    // Checking first keeps a second open drain period from stacking; if the query
                    // fails, drainPresent stays false.
                    if (findOpenDrain(provider) != null) {
                        drainPresent = true;
                    }
                } catch (SQLException e) {
                }

                if (!drainPresent && config != null && config.getBatteryPerformanceConfiguration() != null &&
                        (config.getBatteryPerformanceConfiguration().isEnabled()))
                    storeInitialDrain(sink, provider, batteryDataWrapper.getBatteryLevel(), timestamp);

                updateChargingState(BatteryModule.this, timestamp, batteryDataWrapper, sink, provider);
            }
        };
        TaskExecutor.ModuleInitTask wrapper = new TaskExecutor.ModuleInitTask(daoCallback);


        sink.execute(wrapper, false);
    }

    @Override
    public void registerModule(ModuleId moduleId, final EventContext callback) {
        //NOOP
    }

    @Override
    public void setEvent(final ComponentSet componentSet) {
        super.setEvent(componentSet);
        // Fallbacks used when loading throws or leaves values unset: the module's default timeout,
        // with the periodic subscription on.
        Timeout timeout = defaultTimeout;
        boolean isEnabled = true; //default value

        try {
            try {
                config = new ConfigurationStore().getConfiguration(BatteryModuleConfig.class);
            } catch (CombinedConfigurationException e) {
                config = BatteryModuleConfig.DEFAULT_CONFIGURATION;
            }
            if (config != null) {
                isEnabled = config.isEnabled();
                String configAlarmType = config.getTimeoutType();
                Timeout timeoutLocal = Timeout.getTimeoutForName(configAlarmType);
                // A null lookup result keeps the default timeout.
                if (timeoutLocal != null) {
                    timeout = timeoutLocal;
                }
            }
        } catch (Exception e) {
        }

        // Stored before subscribing, so that sendEvent's precondition accepts events for this
        // timeout.
        subscribedTimeout = timeout;

        // subscribe to power connection broadcasts
        Collection<String> intents = new HashSet<>();
        intents.addAll(powerConnectionActions);

        // The set's storage must be a ModuleEventSender, or this cast throws ClassCastException.
        ModuleEventSender eventSender = (ModuleEventSender) componentSet.storage;
        eventSender.sendIntents(intents);

        // send timeout
        if (isEnabled) {
            // The periodic timeout is subscribed only when the configuration is enabled; the
            // report timeout below is subscribed either way.
            eventSender.sendTimeout(timeout);
        }

        // also receive the hourly snapshot report timeout
        eventSender.sendTimeout(HsReportModule.REPORT_TIMEOUT);

        // depend on the hourly snapshot report configuration module
        Set<ModuleId> moduleIds = new HashSet<>();
        moduleIds.add(ModuleId.HS_REPORT_CONFIG);
        componentSet.client.addDependencies(moduleIds);

        // register data storage types
        final Collection<DaoKeyFactory<?>> daoKeys = new HashSet<>();
        daoKeys.add(chargingStartRecords);
        daoKeys.add(drainRecords);
        daoKeys.add(chargingEndRecords);
        daoKeys.add(measurementRecords);
        // All four record types must be registered here so that getDao calls on their keys can be
        // served.
        componentSet.registrar.registerDaoKeys(daoKeys);
    }

    @Override
    public void cancelModule(ModuleId moduleId, final EventContext sink) {
        //NOOP
    }

    /**
     * Calling registerReceiver with a null receiver returns the current sticky battery broadcast
     * without registering anything. Missing extras come through as -1. The reading is stored as a
     * report record and returned. The result is null when no sticky intent exists, and both
     * callers stop on null.
     */
    public static BatterySingleMeasurementData recordMeasurement(BatteryModule module, EventContext sink, DaoProvider provider, long timestamp) {

        Intent intent = module.persister.context.registerReceiver(null, StatusHelper.batteryFilter);
        BatterySingleMeasurementData data = null;
        if (intent != null) {

            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);


            data = new BatterySingleMeasurementData(status, chargePlug, voltage, level, scale, timestamp);
            Logger2.instance.debug("storing BatterySingleMeasurementData event");
            data.printData("HS");
            module.storeHsReport(sink, provider, data, timestamp, module.measurementRecords);
        }
        return data;
    }

    /**
     * Maps a reading to a state and acts only on transitions. A charging reading at 97 percent
     * gives CHARGING, and one at 98 gives BATTERY_FULLY_CHARGED. Moving to CHARGING may store a
     * start record; moving to either other state stores an end record whose rate is measured from
     * the saved start.
     */
    public static void updateChargingState(BatteryModule module, long timestamp, BatterySingleMeasurementData data, EventContext sink, DaoProvider provider) {
        data.printData("HS");

        // Determine charging state
        ChargingStateEnum currentChargeState;
        if (!data.getIsCharging()) {
            currentChargeState = ChargingStateEnum.NOT_CHARGING;
        } else if (data.getBatteryLevel() >= 98) {
            currentChargeState = ChargingStateEnum.BATTERY_FULLY_CHARGED;
        } else {
            currentChargeState = ChargingStateEnum.CHARGING;
        }

        // Detect charging state change
        boolean chargingStateChanged = currentChargeState != module.chargingState;
        if (chargingStateChanged) {
            module.chargingState = currentChargeState;

            // Every time a new Charging session is started, a new processId is used.
            if (module.processId == null) {
                module.processId = UUID.randomUUID().toString();
            }
            String processId = module.processId;

            // New charge session started
            if (currentChargeState == ChargingStateEnum.CHARGING) {
                // Start charging
                // Save the level at start of charging cycle
                if (config != null && config.getBatteryStartedConfiguration() != null && config.getBatteryStartedConfiguration().isEnabled()) {
                    module.chargeLevelAtStart = data.getBatteryLevel();
                    module.chargeStartTime = timestamp;
                    ChargingBySourceStartData chargingStartData = new ChargingBySourceStartData(timestamp);
                    chargingStartData.processId = processId;
                    chargingStartData.voltage = data.getVoltage();
                    chargingStartData.currentCharge = module.chargeLevelAtStart;
                    chargingStartData.chargerType = data.getChargeSource();
                    module.storeHsReport(sink, provider, chargingStartData, timestamp, module.chargingStartRecords);
                }
            }
            // Stop charging (either due to battery full, or charger disconnect)
            else {
                // Charging finished due to the battery being fully charged, or due to a charger disconnect
                // on a battery which is not fully charged
                ChargingBySourceEndData chargingEndData = new ChargingBySourceEndData(timestamp);

                int levelAtStart = module.chargeLevelAtStart;
                int levelAtEnd = data.getBatteryLevel();
                // Whole minutes by integer division. A start at 40 percent and an end at 100
                // percent 30 minutes later give 60 / 30 = 2.0 percent per minute; 90 seconds
                // counts as 1 minute.
                long durationMins = (timestamp - module.chargeStartTime) / (1000 * 60);
                // Durations under a minute give 0 and are raised to 1, so the division below never
                // divides by zero; 59 seconds becomes 1 minute.
                durationMins = (durationMins == 0) ? 1 : durationMins; // Compute charge over at least 1 minute
                float rate = (float) (levelAtEnd - levelAtStart) / durationMins;
                chargingEndData.processId = processId;
                chargingEndData.chargeRatePctMins = rate;
                chargingEndData.finalCharge = data.getBatteryLevel();

                BatteryConfiguration currentBatteryConfiguration;
                // A disconnect ends the session and draws a new id for the next one, while battery
                // full keeps the id.
                if (currentChargeState == ChargingStateEnum.NOT_CHARGING) {
                    chargingEndData.setEventTypeChargerDisconnected();
                    module.processId = UUID.randomUUID().toString();
                    currentBatteryConfiguration = config.getBatteryEndedConfiguration();
                } else {
                    chargingEndData.setEventTypeBatteryFull();
                    currentBatteryConfiguration = config.getBatteryFullConfiguration();
                }

                if (currentBatteryConfiguration.isEnabled()) {
                    module.storeHsReport(sink, provider, chargingEndData, timestamp, module.chargingEndRecords);
                }

            }
        }
    }

    /**
     * The new period has its start level and start time set and its periodEnd unset, which is what
     * findOpenDrain looks for. It is stored through persistData directly, without the report
     * configuration that storeHsReport attaches.
     */
    public final void storeInitialDrain(EventContext sink, DaoProvider provider, int batteryLevel, Long now) {
        BatteryDrainData batteryDrain = new BatteryDrainData(now);
        batteryDrain.setChargeAtStart(batteryLevel);
        batteryDrain.setPeriodStart(now);

        Logger2.instance.debug("storing initial BatteryDrainData event");
        batteryDrain.printData("[DC] [HS]");
        persistData(sink, provider, batteryDrain, drainRecords);
    }

    /**
     * Returns the most recently started drain row whose periodEnd is null, or null if there is
     * none; both callers treat an SQLException as none found.
     */
    public final BatteryDrainData findOpenDrain(DaoProvider provider) throws SQLException {
        Dao<BatteryDrainData, Long> dao = provider.getDao(drainRecords);
        QueryBuilder<BatteryDrainData, Long> queryBuilder = dao.queryBuilder();
        queryBuilder.orderBy("periodStart", false);
        Where<BatteryDrainData, Long> where = queryBuilder.where();
        where.isNull("periodEnd");
        return queryBuilder.queryForFirst();
    }

    @Override
    public ModuleId getModuleId() {
        return ModuleId.BATTERY;
    }

    /**
     * When diagnostics are on, returns one query, for drain records stamped within the last eight
     * days; the other record types are left out. With diagnostics off the base class decides, and
     * an SQL error gives an empty map.
     */
    @Override
    public Map<DaoKeyFactory<? extends BaseModel>, QueryBuilder<? extends BaseModel, Long>> buildQueries(DaoContainer daoCollection) {
        if (!isDiagnosticsEnabled()) {
            return super.buildQueries(daoCollection);
        }

        Map<DaoKeyFactory<? extends BaseModel>, QueryBuilder<? extends BaseModel, Long>> queryBuilders = new HashMap<>(1);

        Dao<BatteryDrainData, Long> batteryDao = daoCollection.getDao(drainRecords);
        QueryBuilder<BatteryDrainData, Long> result = batteryDao.queryBuilder();
        try {
            // The cutoff is now minus 691,200,000 ms, which is eight days.
            long oneDayOffset8Days = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8);
            result.where().gt("timestamp", oneDayOffset8Days);
        } catch (SQLException e) {
            return Collections.emptyMap();
        }

        queryBuilders.put(drainRecords, result);

        return queryBuilders;
    }

    /**
     * Attaches the report configuration for the timestamp, obtained or created through
     * hsReportConfigurer, before storing. An SQLException while fetching it means the record is
     * not stored.
     */
    public final <T extends HsReportBaseData> void storeHsReport(EventContext sink, DaoProvider provider, T data, long timestamp, DaoKeyFactory<T> keyFactory) {
        try {
            data.hsReportConfiguration = hsReportConfigurer.getOrCreateConfig(provider, timestamp);
            persistData(sink, provider, data, keyFactory);
        } catch (SQLException e) {
        }
    }


    /**
     * Inserts or updates the row, and posts the key to the context only when persister.isChanged
     * reports a change for the create-or-update status.
     */
    public final <T extends HsReportBaseData> void persistData(EventContext callback, DaoProvider provider, T data, DaoKeyFactory<T> key){
        Dao<T, Long> dao = provider.getDao(key);
        try {
            Dao.CreateOrUpdateStatus status = dao.createOrUpdate(data);
            boolean changed = persister.isChanged(status);
            if(changed)
                callback.postResult(key);
            else
                new IllegalStateException("Data is not persisted");
        } catch (SQLException e) {
        }
    }
}
