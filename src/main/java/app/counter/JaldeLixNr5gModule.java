package app.counter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.text.TextUtils;


import com.j256.ormlite.dao.Dao;
import com.valsaro.coverage.jaldelix.JaldeLixIntentHandler;
import com.valsaro.coverage.jaldelix.JaldeLixModule;
import com.valsaro.coverage.jaldelix.lte.MelteMexWrapper;
import com.valsaro.coverage.jaldelix.nr5G.configuration.Nr5gConfiguration;
import com.valsaro.coverage.jaldelix.nr5G.data.JaldeLixNr5gId;
import com.valsaro.coverage.jaldelix.nr5G.data.meltemex.EndcLteLog;
import com.valsaro.coverage.jaldelix.nr5G.data.meltemex.EndcUplinkLog;
import com.valsaro.coverage.jaldelix.nr5G.data.meltemex.Nr5gStatus;
import com.valsaro.coverage.jaldelix.nr5G.data.meltemex.NrMmwCellLog;
import com.valsaro.coverage.jaldelix.nr5G.data.meltemex.NrNetworkIdentityData;
import com.valsaro.coverage.jaldelix.nr5G.data.meltemex.UiLog;
import com.valsaro.coverage.jaldelix.nr5G.data.devicedefault.Nr5gDataNetworkTypeData;
import com.valsaro.coverage.jaldelix.nr5G.data.devicedefault.NrActiveNetworkData;
import com.valsaro.coverage.jaldelix.nr5G.data.devicedefault.NrConnectedWifiData;
import com.valsaro.coverage.jaldelix.nr5G.data.devicedefault.NrDeviceInfoData;
import com.valsaro.coverage.jaldelix.nr5G.data.devicedefault.NrLocationData;
import com.valsaro.coverage.jaldelix.nr5G.data.devicedefault.NrOemSvData;
import com.valsaro.coverage.jaldelix.nr5G.data.devicedefault.NrTriggerData;
import com.valsaro.coverage.jaldelix.nr5G.data.devicedefault.NrWifiStateData;
import com.valsaro.coverage.frameworks.datacollection.Event;
import com.valsaro.coverage.frameworks.datacollection.ModuleId;
import com.valsaro.coverage.frameworks.datacollection.Timeout;
import com.valsaro.coverage.frameworks.tmocommons.network.CommonNetworkUtils;
import com.valsaro.coverage.frameworks.tmocommons.permission.PermissionUtil;
import com.valsaro.coverage.frameworks.tmocommons.system.SoftwareVersionUtil;
import com.valsaro.coverage.frameworks.tmocommons.utils.StringUtils;
import com.valsaro.coverage.velretia.HsReportBaseData;
import com.valsaro.coverage.velretia.HsReportConfigurationData;
import com.valsaro.coverage.issueassist.oem.ApplicationState;
import com.valsaro.popsigning.ContextUtils;

import app.alarm.AlarmScheduler;
import app.upload.model.UploadRecord;
import app.component.AppComponent;
import app.component.AppComponentHolder;
import storage.DaoKeyFactory;
import app.datacollection.DaoProvider;
import app.datacollection.DataTypeRegistrar;
import app.datacollection.ModuleEventSender;
import app.datacollection.ModuleRegistration;
import metrics.MelteMexLog;
import servicestate.ServiceStateCallable;
import app.diagnostics.DiagnosticsPreferences;
import jaldelix.LocationUpdateEvent;
import jaldelix.LocationUpdateHandler;
import app.renrato.NrIdentityParser;
import location.DataConverter;
import location.LocationDataConverter;
import permissions.PermissionChecker;
import app.jaldelix.JaldeLixReportManager;
import helpers.ErrorReporter;
import trigger.TriggerLauncher;
import util.Preconditions;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Collection module for NR5G data. Each trigger (app foreground, screen on, periodic alarm,
 * hourly) writes one JaldeLixNr5gId row plus a set of linked records. Screen and app trigger
 * counts are capped by limits held in preferences, and both counts go back to zero on the daily
 * timeout.
 */
public class JaldeLixNr5gModule extends JaldeLixModule {
    /**
     * This id is stored on the records that the hourly timeout writes, so those rows can be told
     * apart from app (200) and screen (300) triggers.
     */
    public static final Integer hourlyTriggerId = 100;
    public final Timeout hourlyTimeout = Timeout.ONE_HOUR_RETENTIVE;
    public final Timeout dailyTimeout = Timeout.TWENTY_FOUR_HOURS_WAKEFUL_MODIFIABLE;
    public TriggerLauncher triggerManager;
    public DiagnosticsPreferences triggerPrefs;
    public JaldeLixReportManager velreTiaHandler;
    public CommonNetworkUtils networkUtils;
    public String lastTriggerKey;

    public SoftwareVersionUtil softwareVersionUtil;

    public LocationUpdateHandler locationEventDispatcher;

    public JaldeLixNr5gModule(PermissionChecker permissionChecker, Context context) {
        super(permissionChecker, context);
        AppComponent component = (AppComponent) AppComponentHolder.instance.component;
        configurationManager = component.createBatteryMonitor();
        locationFacade = component.dataStoreProvider.get();
        softwareVersionUtil = component.softwareVersionProvider.get();

        TriggerLauncher launcher = new TriggerLauncher();
        launcher.diagnostics = component.stateProvider.get();
        triggerManager = launcher;
        triggerPrefs = component.stateProvider.get();
        velreTiaHandler = component.createLogSink();
        networkUtils = component.createNetworkUtils();

        locationEventDispatcher = component.formatterProvider.get();

    }

    @Override
    public ModuleId getModuleId() {
        return ModuleId.ECHO_LOCATE_NR5G;
    }

    @Override
    public boolean isEnabled() {
        // The module is off below Android P. When either JaldeLix flag is set, it also needs an
        // enabled data metrics wrapper at API version 1 or higher.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        } else if (!JaldeLixModule.configuration.isJaldeLixEnabled() && !JaldeLixModule.configuration.isJaldeLix5gEnabled()) {
            return false;
        } else if (!createMelteMexWrapper().enabled || createMelteMexWrapper().getVersion().intCode < 1) {
            return false;
        } else if (createMelteMexWrapper().getVersion().intCode >= 3) {
            return true;
        } else if (Preconditions.isNrStatusRestricted()) {
            return false;
        }
        // below API version 3 the NR status is read through ServiceState.getNrStatus() by reflection
        ServiceState serviceState = new ServiceState();
        Method getNrStatus = null;
        try {
            getNrStatus = serviceState.getClass().getMethod("getNrStatus");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return getNrStatus != null;
    }

    @Override
    public void onModuleStart(DaoProvider daoProvider) {
        if (isEnabled()) {
            applyConfiguration();

            triggerPrefs.editor.remove(triggerPrefs.buildKey("NR5G_ACTIVE_PERIODIC_TRIGGER"));
            triggerPrefs.editor.apply();
        }
    }

    @Override
    public void configureSubscriptions(ModuleRegistration registration) {
        ArrayList<String> subscribedIntents = new ArrayList<>();
        subscribedIntents.add("diagandroid.app.ApplicationState");
        subscribedIntents.add(Intent.ACTION_SCREEN_ON);
        subscribedIntents.add(Intent.ACTION_SCREEN_OFF);
        subscribedIntents.add("EL_NR5G_GLOBAL_LAUNCHER");
        ((ModuleEventSender) registration).sendIntents(subscribedIntents);
        ArrayList<String> queuedIntents = new ArrayList<>();
        queuedIntents.add("EL_NR5G_LOCAL_LAUNCHER");
        queuedIntents.add("NR5G_LOCATION_UPDATED_EVENT");
        ((ModuleEventSender) registration).sendAndQueue(queuedIntents);
        ((ModuleEventSender) registration).sendTimeout(hourlyTimeout);
        ((ModuleEventSender) registration).sendTimeout(dailyTimeout);
    }

    @Override
    public void configureListeners(DataTypeRegistrar dataTypeRegistrar) {
        Set<DaoKeyFactory> dataTypes = new HashSet<>();

        dataTypes.add(DaoKeyFactory.forClass(NrNetworkIdentityData.class));
        dataTypes.add(DaoKeyFactory.forClass(NrLocationData.class));
        dataTypes.add(DaoKeyFactory.forClass(NrOemSvData.class));
        dataTypes.add(DaoKeyFactory.forClass(NrDeviceInfoData.class));
        dataTypes.add(DaoKeyFactory.forClass(NrTriggerData.class));
        dataTypes.add(DaoKeyFactory.forClass(NrWifiStateData.class));
        dataTypes.add(DaoKeyFactory.forClass(NrActiveNetworkData.class));
        dataTypes.add(DaoKeyFactory.forClass(NrConnectedWifiData.class));
        dataTypes.add(DaoKeyFactory.forClass(Nr5gStatus.class));
        dataTypes.add(DaoKeyFactory.forClass(Nr5gDataNetworkTypeData.class));
        dataTypes.add(DaoKeyFactory.forClass(JaldeLixNr5gId.class));
        dataTypes.add(DaoKeyFactory.forClass(EndcLteLog.class));
        dataTypes.add(DaoKeyFactory.forClass(NrMmwCellLog.class));
        dataTypes.add(DaoKeyFactory.forClass(EndcUplinkLog.class));
        dataTypes.add(DaoKeyFactory.forClass(UiLog.class));
        dataTypeRegistrar.registerDataTypes(dataTypes);
    }

    @Override
    public void onConfigurationUpdated(DaoProvider daoProvider) {
        if (!isEnabled() && triggerManager != null) {
            triggerManager.removeEntry(lastTriggerKey);
        }

        applyConfiguration();
    }

    @Override
    public void handleLocationEvent(Event event, DaoProvider daoProvider) throws SQLException {
        if (event == null || event.intent.getAction() == null) {
            return;
        }
        event.intent.getAction();
        switch (event.intent.getAction()) {
            case "EL_NR5G_LOCAL_LAUNCHER":
            case "EL_NR5G_GLOBAL_LAUNCHER": {
                Intent intent = event.intent;
                boolean hasTriggerExtra = intent != null && intent.hasExtra("EL_NR5G_TRIGGER_EXTRA") && intent.getBundleExtra("EL_NR5G_TRIGGER_EXTRA") != null && intent.getBundleExtra("EL_NR5G_TRIGGER_EXTRA").containsKey("EL_NR5G_TRIGGER_EXTRA");

                if (hasTriggerExtra) {
                    Bundle bundle = intent.getBundleExtra("EL_NR5G_TRIGGER_EXTRA");
                    UploadRecord record = bundle.getParcelable("EL_NR5G_TRIGGER_EXTRA");
                    if (record == null) {
                        return;
                    }
                    String tag = record.tag;
                    Integer triggerId = record.getStartIndex();
                    // The delay is wall-clock milliseconds since the record started, cast to int.
                    Integer delay = (int) (System.currentTimeMillis() - record.startTime);

                    lastTriggerKey = tag;

                    // only triggers that are still registered as active are run
                    if (triggerPrefs.prefs.getStringSet("NR5G_ACTIVE_PERIODIC_TRIGGER", Collections.<String>emptySet()).contains(record.uuid)) {
                        if (event.intent.getAction().equalsIgnoreCase("EL_NR5G_GLOBAL_LAUNCHER")) {
                            // Only global launches count against the app trigger limit. When the
                            // limit is reached the trigger is cancelled and nothing is recorded.
                            if (triggerPrefs.isAppTriggerLimitReached()) {
                                triggerPrefs.cancelTrigger(tag);
                                break;
                            }
                            triggerPrefs.incrementAppTriggerCount();
                        }
                        // page counts alarms already fired. The record is cancelled once page
                        // passes items.size(); for example, with 3 items it runs while page is
                        // 0..3, and on page 4 it cancels.
                        boolean shouldInvalidate = record.page >= record.items.size() + 1;
                        if (shouldInvalidate) {
                            triggerPrefs.cancelTrigger(tag);
                        } else {
                            record.page++;

                            AppComponent component = (AppComponent) AppComponentHolder.instance.component;
                            Context context = component.contextProvider.get();
                            AlarmScheduler alarmScheduler = component.handlerProvider.get();
                            DiagnosticsPreferences state = component.stateProvider.get();

                            long now = SystemClock.elapsedRealtime();
                            // Page 1 fires at once. Page n >= 2 uses items[n-2], so with items
                            // [60000, 120000], page 2 waits 60000 ms and page 3 waits 120000 ms.
                            // The times are elapsed-realtime offsets from now.
                            boolean shouldUseDefault = record.page == 1;
                            int itemsIndex = record.page - 2;
                            long scheduledDelay = now + (shouldUseDefault ? 0L : (itemsIndex < 0) ? 0 : record.items.get(itemsIndex));

                            Intent executeIntent = new Intent("EL_NR5G_GLOBAL_LAUNCHER");
                            Bundle extra = new Bundle();
                            extra.putParcelable("EL_NR5G_TRIGGER_EXTRA", record);
                            executeIntent.putExtra("EL_NR5G_TRIGGER_EXTRA", extra);
                            int flag = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;
                            // Each alarm gets a random request code so it never replaces a pending
                            // alarm. FLAG_ONE_SHOT makes each PendingIntent fire once, and every
                            // firing re-arms the next page.
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, new Random().nextInt(), executeIntent, flag);
                            alarmScheduler.getAlarmManager(context).setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, scheduledDelay, pendingIntent);

                            // The advanced page must be saved, or the next firing would read a
                            // stale page.
                            state.saveTrigger(record);
                        }
                        // A row is written for every active trigger that was not cancelled for the
                        // app limit, including the final one that cancels it.
                        recordTrigger(daoProvider, triggerId, tag, delay);
                    }
                }
                break;
            }
            case "diagandroid.app.ApplicationState":
                event.intent.getStringExtra("ApplicationPackageName");
                event.intent.getStringExtra("ApplicationState");
                // fall through
            case Intent.ACTION_SCREEN_ON:
            case Intent.ACTION_SCREEN_OFF: {
                TriggerLauncher launcher = triggerManager;
                Intent intent = event.intent;
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    break;
                }
                if ("diagandroid.app.ApplicationState".equals(action)) {
                    ApplicationState state = !intent.hasExtra("ApplicationState") ? ApplicationState.UNSUPPORTED
                            : Preconditions.parseEnum(ApplicationState.class, intent.getStringExtra("ApplicationState"),
                            ApplicationState.UNSUPPORTED);
                    String packageName = intent.hasExtra("ApplicationPackageName")
                            ? intent.getStringExtra("ApplicationPackageName") : null;
                    // ordinal 3 schedules a trigger for the app, ordinal 4 removes it
                    int ordinal = state.ordinal();
                    if (ordinal == 4) {
                        launcher.diagnostics.setAppActive(packageName, false);
                        launcher.removeEntry(packageName);
                    } else if (ordinal == 3 && !launcher.diagnostics.isAppTriggerLimitReached()) {
                        Collection excluded = launcher.names;
                        boolean hasExclusions = excluded != null && !excluded.isEmpty();
                        // packageName is trimmed here but not null-checked. When an exclusion list
                        // exists, an intent without the package extra reaches trim() with null.
                        if (!hasExclusions || !launcher.names.contains(packageName.trim())) {
                            launcher.diagnostics.setAppActive(packageName, true);
                            launcher.diagnostics.incrementAppTriggerCount();
                            ValueCounter registry = launcher.counter;
                            Integer requestedId = 200;
                            // a non-positive id is replaced by a random one
                            Integer appTriggerId = requestedId.intValue() <= 0
                                    ? Integer.valueOf((int) (Math.random() * 999999.0) + 1) : requestedId;
                            registry.counts.put(packageName, appTriggerId);
                            launcher.launch(packageName, launcher.counter.counts.get(packageName).intValue(),
                                    TriggerLauncher.appTriggerDelays, 10);
                            DiagnosticsPreferences prefs = launcher.diagnostics;
                            UploadRecord current = launcher.pendingRequest;
                            // The periodic key is built from the tag of the trigger that
                            // launch just set as current, so the call order matters.
                            prefs.putPeriodicTrigger(current.tag + "_NR5G_PERIODIC_TRIGGER_KEY",
                                    current.uuid);
                        }
                    }
                } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    DiagnosticsPreferences prefs = launcher.diagnostics;
                    // The screen limit defaults to 100 when it is unset. Once count >= limit, no
                    // screen trigger is scheduled until the daily reset.
                    boolean limitReached = prefs.prefs.getInt("_NR5G_SCREEN_TRIGGER_LIMIT_KEY", 100)
                            <= prefs.prefs.getInt("_NR5G_SCREEN_TRIGGER_COUNT_KEY", 0);
                    if (!limitReached) {
                        DiagnosticsPreferences counterPrefs = launcher.diagnostics;
                        int count = counterPrefs.prefs.getInt("_NR5G_SCREEN_TRIGGER_COUNT_KEY", 0) + 1;
                        counterPrefs.editor.putInt("_NR5G_SCREEN_TRIGGER_COUNT_KEY", count);
                        counterPrefs.editor.apply();
                        launcher.launch("SCREEN_ON", 300, TriggerLauncher.screenTriggerDelays, 0);
                    }
                } else if (Intent.ACTION_SCREEN_OFF.equalsIgnoreCase(action)) {
                    // Screen off cancels whichever trigger is current, whatever it was started
                    // for.
                    UploadRecord current = launcher.pendingRequest;
                    if (current != null) {
                        launcher.removeEntry(current.tag);
                    }
                }
                break;
            }
            case "NR5G_LOCATION_UPDATED_EVENT": {
                LocationUpdateEvent locationEvent = LocationUpdateEvent.fromIntent(event.intent);
                // Location events meant for other module types are ignored.
                if (!Type.NR5G.equals(locationEvent.type)) {
                    return;
                }
                locationEventDispatcher.applyLocation(locationEvent, DaoKeyFactory.forClass(JaldeLixNr5gId.class),
                        daoProvider);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void handleStatusEvent(Event event, DaoProvider daoProvider) throws SQLException {
        if (hourlyTimeout.equals(event.timeout)) {
            JaldeLixReportManager reportmanager = velreTiaHandler;

            // One report configuration is created per hourly timeout. Every row of the listed
            // tables that has no report id is linked to it.
            HsReportConfigurationData reportConfig = reportmanager.reportBuilder.getOrCreateConfig(daoProvider, event.timestamp);
            for (Class table : reportmanager.nrDataClasses) {
                DaoKeyFactory key = DaoKeyFactory.forClass(table);
                Dao dao = daoProvider.getDao(key);
                // records not yet linked to an hourly report
                List reportData = daoProvider.getDao(key).queryBuilder().where().isNull("hsReportConfiguration_id").query();
                if (reportData == null) continue;
                for (HsReportBaseData data : (List<HsReportBaseData>) reportData) {
                    data.hsReportConfiguration = reportConfig;
                    dao.createOrUpdate(data);
                }
            }
            recordTrigger(daoProvider, hourlyTriggerId, "HOURLY", 0);
        } else if (dailyTimeout.equals(event.timeout)) {
            // Daily reset of both counters. The limits themselves are set by applyConfiguration.
            triggerPrefs.editor.putInt("_NR5G_SCREEN_TRIGGER_COUNT_KEY", 0);
            triggerPrefs.editor.apply();
            triggerPrefs.editor.putInt("_NR5G_APP_TRIGGER_COUNT_KEY", 0);
            triggerPrefs.editor.apply();
        }
    }

    public final void recordTrigger(DaoProvider daoProvider,
                                    Integer id,
                                    String tag,
                                    Integer delay) {
        // A single timestamp is shared by every record of this trigger so they line up.
        long ts = System.currentTimeMillis();
        MelteMexWrapper melteMex = createMelteMexWrapper();
        JaldeLixNr5gId jaldeLixNr5gId = new JaldeLixNr5gId(ts);

        // Trigger Tag Setup
        jaldeLixNr5gId.setTriggerId(id);

        // ApiVersion Tag Setup
        jaldeLixNr5gId.setApiVersion(melteMex.getVersion());

        // Location
        DataConverter<Location, NrLocationData> dataConverterForNrLocationData =
                new LocationDataConverter();
        JaldeLixNr5gId logger = jaldeLixNr5gId;
        logger.toString();
        Location location = locationFacade.getLocation();
        NrLocationData location1 = dataConverterForNrLocationData.toData(location, ts, jaldeLixNr5gId);

        // Software Version
        SoftwareVersionUtil softwareVersionUtil = this.softwareVersionUtil;
        NrOemSvData version = new NrOemSvData(ts);
        String deviceSV = softwareVersionUtil.deviceInfo.getDeviceSoftwareVersion();
        SoftwareVersionUtil.SoftwareVersion SV = SoftwareVersionUtil.SoftwareVersion.SV;
        int normalizedLength = SV.maxLength;
        boolean applyPrefix = false;
        version.setSV(StringUtils.stripWhitespaceAndTruncate(deviceSV, normalizedLength, applyPrefix));
        String androidVersion = android.os.Build.VERSION.RELEASE;
        SoftwareVersionUtil.SoftwareVersion AV = SoftwareVersionUtil.SoftwareVersion.AV;
        int normalizedLength1 = AV.maxLength;
        boolean applyPrefix1 = true;
        version.setAndroidVersion(StringUtils.stripWhitespaceAndTruncate(androidVersion, normalizedLength1, applyPrefix1));
        String buildName = android.os.Build.ID;
        SoftwareVersionUtil.SoftwareVersion B = SoftwareVersionUtil.SoftwareVersion.B;
        int normalizedLength2 = B.maxLength;
        boolean applyPrefix2 = true;
        version.setBuildName(StringUtils.stripWhitespaceAndTruncate(buildName, normalizedLength2, applyPrefix2));
        String customVersion = softwareVersionUtil.getLgVersionString();
        SoftwareVersionUtil.SoftwareVersion CV = SoftwareVersionUtil.SoftwareVersion.CV;
        int normalizedLength3 = CV.maxLength;
        boolean applyPrefix3 = true;
        version.setCustomVersion(StringUtils.stripWhitespaceAndTruncate(customVersion, normalizedLength3, applyPrefix3));
        String radioVersion = android.os.Build.getRadioVersion();
        SoftwareVersionUtil.SoftwareVersion RV = SoftwareVersionUtil.SoftwareVersion.RV;
        int normalizedLength4 = RV.maxLength;
        boolean applyPrefix4 = true;
        version.setRadioVersion(StringUtils.stripWhitespaceAndTruncate(radioVersion, normalizedLength4, applyPrefix4));

        // Device Info
        Context context = this.context;
        String systemId = "";
        NrDeviceInfoData phoneIdentity1 = new NrDeviceInfoData(ts, "", "", "", "", "");
        NrDeviceInfoData imsi = phoneIdentity1;
        final TelephonyManager phoneIdentity = ContextUtils.getTelephonyManager(context);
        // getImei exists from API O; older releases use getDeviceId.
        String deviceId = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O
                ? phoneIdentity.getImei() : phoneIdentity.getDeviceId();
        phoneIdentity1.setIMEI(deviceId);
        String subscriberId = phoneIdentity.getSubscriberId();
        imsi.setIMSI(subscriberId);
        String msisdn = phoneIdentity.getLine1Number();
        imsi.setMSISDN(msisdn);
        // A new random UUID is created for every trigger, so it does not identify the device.
        systemId = UUID.randomUUID().toString();
        imsi.setUUID(systemId);

        // Trigger
        NrTriggerData triggerData = new NrTriggerData(ts);
        triggerData.setTriggerApp(tag);
        triggerData.setTriggerId(id);
        triggerData.setTriggerDelay(delay);

        // Wifi State
        NrWifiStateData wifiState = new NrWifiStateData(ts);
        Context context1 = this.context;
        Context applicationContext = context1.getApplicationContext();
        String wifiService = "wifi";
        WifiManager systemService = (WifiManager) applicationContext.getSystemService(wifiService);
        // 4 is used when there is no WifiManager; it matches WifiManager.WIFI_STATE_UNKNOWN.
        wifiState.setGetWiFiState(systemService != null ? systemService.getWifiState() : 4);

        // 5G Status
        Context context2 = this.context;
        Nr5gStatus nr5gStatus;
        if (!Preconditions.isNrStatusRestricted()) {

            nr5gStatus = new Nr5gStatus(ts);
            // -999 stays when no service state is available or getNrStatus cannot be called.
            int nr5gStatusValue = -999;
            PermissionUtil permissionUtil = new PermissionUtil();
            boolean checkAllLocationPermissions = permissionUtil.checkAllPermissions(context2, permissionUtil.locationPermissions);
            ServiceState serviceState = null;
            if (checkAllLocationPermissions) {
                PermissionUtil permissionUtil1 = new PermissionUtil();
                if (permissionUtil1.checkAllPermissions(context2, permissionUtil1.phonePermissions)) {
                    TelephonyManager telephonyManager = ContextUtils.getTelephonyManager(context2);
                    serviceState = telephonyManager.getServiceState();
                }
            }
            // Without both permission sets the service state comes from ServiceStateCallable.
            // get() blocks with no timeout, so this thread waits for the callable to finish.
            if (serviceState == null) {
                ExecutorService executor = Executors.newFixedThreadPool(2);
                final Future blockingGetServiceState = executor.submit(new ServiceStateCallable(context2));
                executor.shutdown();

                try {
                    serviceState = (ServiceState) blockingGetServiceState.get();
                } catch (ExecutionException | InterruptedException ignored) {
                    // no service state
                }
            }
            if (serviceState != null) {
                try {
                    // getNrStatus is not public API, so it is reached through reflection and
                    // failures are ignored.
                    final Method getNrStatus = serviceState.getClass().getMethod("getNrStatus");
                    nr5gStatusValue = (int) getNrStatus.invoke(serviceState);
                } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException IGNORED) {
                    // ignore
                }
            }
            nr5gStatus.setGetNrStatus(nr5gStatusValue);
        } else {
            nr5gStatus = null;
        }

        // Data Network Type
        CommonNetworkUtils networkUtils = this.networkUtils;
        Nr5gDataNetworkTypeData networkTypeData = new Nr5gDataNetworkTypeData(ts);
        int resId=networkUtils.networkTypeProvider.telephonyManager.getNetworkType();
        networkTypeData.setGetDataNetworkType(resId);
        networkTypeData.setEventTimestamp(System.currentTimeMillis());

        // Link the records to the trigger id
        attachTriggerId(jaldeLixNr5gId, version, imsi, triggerData, wifiState, networkTypeData);
        NrIdentityParser parser = new NrIdentityParser();
        NrNetworkIdentityData networkIdentity = parser.toData(melteMex.fetchObject("getNetworkIdentity"), ts, jaldeLixNr5gId);

        // Active Network Data
        Context context4 = this.context;
        NrActiveNetworkData activeNetwork = new NrActiveNetworkData(ts);
        // 999 marks "no active network" when there are no capabilities.
        int i = 999;
        activeNetwork.setGetActiveNetwork(i);
        ConnectivityManager connectivityManager = ContextUtils.getConnectivityManager(context4);
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());

        // the last matching transport wins
        if (networkCapabilities != null) {
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                activeNetwork.setGetActiveNetwork(NetworkCapabilities.TRANSPORT_BLUETOOTH);
            }
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                activeNetwork.setGetActiveNetwork(NetworkCapabilities.TRANSPORT_CELLULAR);
            }
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                activeNetwork.setGetActiveNetwork(NetworkCapabilities.TRANSPORT_ETHERNET);
            }
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN)) {
                activeNetwork.setGetActiveNetwork(NetworkCapabilities.TRANSPORT_LOWPAN);
            }
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                activeNetwork.setGetActiveNetwork(NetworkCapabilities.TRANSPORT_VPN);
            }
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                activeNetwork.setGetActiveNetwork(NetworkCapabilities.TRANSPORT_WIFI);
            }
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
                activeNetwork.setGetActiveNetwork(NetworkCapabilities.TRANSPORT_WIFI_AWARE);
            }
        }

        // Wifi NetworkInfo
        Context context5 = this.context;
        NetworkInfo networkInfo = ContextUtils.getConnectivityManager(context5)
                .getActiveNetworkInfo();
        Context context6 = this.context;
        Context applicationContext1 = context6.getApplicationContext();
        String wifiService1 = "wifi";
        final WifiManager wifiManager
                = (WifiManager) applicationContext1.getSystemService(wifiService1);
        NrConnectedWifiData connectedWifi = null;
        if (networkInfo != null && wifiManager != null) {
            WifiInfo connectedWifiInfo = wifiManager.getConnectionInfo();
            if (networkInfo.isConnected() && networkInfo.getType()
                    == ConnectivityManager.TYPE_WIFI
                    && connectedWifiInfo != null) {
                Context context7 = this.context;
                // The connected access point is matched to a scan result by BSSID. Without a match
                // no connected-wifi row is written.
                List<ScanResult> scanResults = ErrorReporter.getScanResults(context7, 0L);
                ScanResult scanResult = null;
                for (ScanResult result : scanResults) {
                    if (connectedWifiInfo.getBSSID().contentEquals(result.BSSID)) {
                        scanResult = result;
                        break;
                    }
                }
                if (scanResult != null) {
                    connectedWifi = new NrConnectedWifiData(ts);
                    connectedWifi.setBSSID(connectedWifiInfo.getBSSID());
                    connectedWifi.setBSSLoad("NA");
                    connectedWifi.setSSID(connectedWifiInfo.getSSID());
                    // ScanResult.timestamp is in microseconds since boot; it is stored here as
                    // milliseconds.
                    connectedWifi.setAccessPointUpTime(TimeUnit.MILLISECONDS.convert(scanResult.timestamp, TimeUnit.MICROSECONDS));
                    connectedWifi.setCapabilities(scanResult.capabilities);
                    connectedWifi.setCenterFreq0(scanResult.centerFreq0);
                    connectedWifi.setCenterFreq1(scanResult.centerFreq1);
                    connectedWifi.setChannelMode("NA");
                    connectedWifi.setChannelWidth(scanResult.channelWidth);
                    connectedWifi.setFrequency(scanResult.frequency);
                    connectedWifi.setOperatorFriendlyName(scanResult.operatorFriendlyName.toString());
                    connectedWifi.setPassportNetwork(scanResult.isPasspointNetwork() ? 1 : 0);
                    connectedWifi.setRssiLevel(scanResult.level);
                }
            }
        }

        Dao<JaldeLixNr5gId, Long> nr5gIdDao = daoProvider.getDao(DaoKeyFactory.forClass(JaldeLixNr5gId.class));
        Dao<NrLocationData, Long> nrLocationDataDao = daoProvider.getDao(DaoKeyFactory.forClass(NrLocationData.class));
        Dao<NrOemSvData, Long> nrOemSvDao = daoProvider.getDao(DaoKeyFactory.forClass(NrOemSvData.class));
        Dao<NrDeviceInfoData, Long> nrDeviceInfoDao = daoProvider.getDao(DaoKeyFactory.forClass(NrDeviceInfoData.class));
        Dao<NrTriggerData, Long> nrTriggersDao = daoProvider.getDao(DaoKeyFactory.forClass(NrTriggerData.class));
        Dao<NrWifiStateData, Long> nrWifiStateDao = daoProvider.getDao(DaoKeyFactory.forClass(NrWifiStateData.class));
        Dao<NrActiveNetworkData, Long> nrActiveNetworkDataDao = daoProvider.getDao(DaoKeyFactory.forClass(NrActiveNetworkData.class));
        Dao<NrConnectedWifiData, Long> nrConnectedWifiDataDao = daoProvider.getDao(DaoKeyFactory.forClass(NrConnectedWifiData.class));
        Dao<Nr5gStatus, Long> nr5gStatusDao = daoProvider.getDao(DaoKeyFactory.forClass(Nr5gStatus.class));
        Dao<Nr5gDataNetworkTypeData, Long> nr5gDataNetworkTypeDataDao = daoProvider.getDao(DaoKeyFactory.forClass(Nr5gDataNetworkTypeData.class));
        Dao<NrNetworkIdentityData, Long> nrNetIdentityDao = daoProvider.getDao(DaoKeyFactory.forClass(NrNetworkIdentityData.class));

        // Any SQLException is swallowed. Rows written before the failure stay, and the intent at
        // the end is not sent.
        try {
            nr5gIdDao.createOrUpdate(jaldeLixNr5gId);
            nrLocationDataDao.createOrUpdate(location1);
            nrOemSvDao.createOrUpdate(version);
            nrDeviceInfoDao.createOrUpdate(imsi);
            nrTriggersDao.createOrUpdate(triggerData);
            nrWifiStateDao.createOrUpdate(wifiState);
            nr5gDataNetworkTypeDataDao.createOrUpdate(networkTypeData);
            nrNetIdentityDao.createOrUpdate(networkIdentity);

            // The ENDC, mmWave, uplink and UI logs exist only at data metrics API version 3 or
            // higher.
            if (melteMex.getVersion().intCode >= 3) {
                saveEndcLogs(melteMex, jaldeLixNr5gId, daoProvider);
            }
            attachTriggerId(jaldeLixNr5gId, activeNetwork);
            nrActiveNetworkDataDao.createOrUpdate(activeNetwork);
            if (nr5gStatus != null) {
                attachTriggerId(jaldeLixNr5gId, nr5gStatus);
                nr5gStatusDao.createOrUpdate(nr5gStatus);
            }
            if (connectedWifi != null) {
                attachTriggerId(jaldeLixNr5gId, connectedWifi);
                nrConnectedWifiDataDao.createOrUpdate(connectedWifi);
            }

            logger.toString();
            JaldeLixIntentHandler handler = new JaldeLixIntentHandler() {
                @Override
                public JaldeLixModule.Type getType() {
                    return JaldeLixModule.Type.NR5G;
                }
            };
            // The location request goes out only after every row is saved, so receivers of the
            // fix can read the complete set.
            handler.requestLocation(jaldeLixNr5gId, "");
        } catch (SQLException ignored) {
        }
    }

    public final void saveEndcLogs(MelteMexWrapper melteMex, JaldeLixNr5gId jaldeLixNr5gId, DaoProvider provider) throws SQLException {
        EndcLteLog lteLog = new EndcLteLog(melteMex.fetch("getEndcLteLog"));
        NrMmwCellLog mmwCellLog = new NrMmwCellLog(melteMex.fetch("get5gNrMmwCellLog"));
        EndcUplinkLog endcUplinkLog = new EndcUplinkLog(melteMex.fetch("getEndcUplinkLog"));
        UiLog uiLog = new UiLog(melteMex.fetch("get5gUiLog"));

        attachTriggerId(jaldeLixNr5gId, lteLog, mmwCellLog, endcUplinkLog, uiLog);

        Dao<EndcLteLog, Long> endcLteLogDao = provider.getDao(DaoKeyFactory.forClass(EndcLteLog.class));
        Dao<NrMmwCellLog, Long> nrMmwCellLogDao = provider.getDao(DaoKeyFactory.forClass(NrMmwCellLog.class));
        Dao<EndcUplinkLog, Long> endcUplinkLogDao = provider.getDao(DaoKeyFactory.forClass(EndcUplinkLog.class));
        Dao<UiLog, Long> uiLogDao = provider.getDao(DaoKeyFactory.forClass(UiLog.class));

        endcLteLogDao.createOrUpdate(lteLog);
        nrMmwCellLogDao.createOrUpdate(mmwCellLog);
        endcUplinkLogDao.createOrUpdate(endcUplinkLog);
        uiLogDao.createOrUpdate(uiLog);
    }

    /**
     * Sets the parent id on each log so it can be joined to this trigger.
     */
    public final void attachTriggerId(JaldeLixNr5gId jaldeLixNr5gId, MelteMexLog... logs) {
        for (MelteMexLog log : logs) {
            log.setJaldeLixNr5gId(jaldeLixNr5gId);
        }
    }

    /**
     * A null configuration falls back to the default. Limits are stored in preferences so the
     * trigger checks can read them without the configuration.
     */
    public final void applyConfiguration() {
        Nr5gConfiguration nr5gConfiguration = configuration.getNr5gConfiguration();
        if (nr5gConfiguration == null) {
            nr5gConfiguration = Nr5gConfiguration.DEFAULT_CONFIGURATION;
        }
        if (triggerManager != null) {
            triggerManager.names = nr5gConfiguration.getExcludePackages();
        }
        triggerPrefs.editor.putInt("_NR5G_APP_TRIGGER_LIMIT_KEY", nr5gConfiguration.getAppTriggerLimit());
        triggerPrefs.editor.apply();
        triggerPrefs.editor.putInt("_NR5G_SCREEN_TRIGGER_LIMIT_KEY", nr5gConfiguration.getScreenTriggerLimit());
        triggerPrefs.editor.apply();
    }

    /**
     * A new wrapper is built on every call. isEnabled may build several in one check.
     */
    public final MelteMexWrapper createMelteMexWrapper() {
        return new MelteMexWrapper(context);
    }
}
