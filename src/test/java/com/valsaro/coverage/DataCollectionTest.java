package com.valsaro.coverage;

import static org.junit.Assert.assertEquals;
import com.valsaro.pr.eventcollector.EventCollectorTest;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import app.alarm.AbstractTrigger;
import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.dispatch.WifiScanModule;
import app.datacollection.DataCollectionService;
import app.velrevik.QtaguidStatsReader;
import app.velrevik.StatsLineParser;
import app.velrevik.TrafficReaderFactory;
import com.j256.ormlite.dao.Dao;
import com.valsaro.coverage.frameworks.components.Component;
import com.valsaro.coverage.frameworks.datacollection.DatabaseCleaningJobService;
import com.valsaro.coverage.frameworks.datacollection.Framework;
import com.valsaro.coverage.frameworks.datacollection.ModuleId;
import com.valsaro.coverage.frameworks.datacollection.accessapi.impl.FrameworkDbHelper;
import com.valsaro.coverage.jaldelix.scan.data.WifiScanResultsData;
import com.valsaro.coverage.velretia.HsReportConfigurationData;
import com.valsaro.coverage.velretia.HsReportModule;
import com.valsaro.coverage.velretia.appidentifier.AppIdentifierModel;
import com.valsaro.coverage.velretia.appinstall.AppInstallData;
import com.valsaro.coverage.velretia.battery.BatteryDrainData;
import com.valsaro.coverage.velretia.battery.BatterySingleMeasurementData;
import com.valsaro.coverage.velretia.battery.ChargingBySourceEndData;
import com.valsaro.coverage.velretia.battery.ChargingBySourceStartData;
import com.valsaro.coverage.velretia.network.trafficbyapp.NetworkTrafficByAppModel;
import com.valsaro.coverage.velretia.network.trafficbyapp.NetworkTrafficByAppReadMethod;
import configuration.ConfigurationStore;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowScanResult;

/** The data-collection framework after the SDK's start: its modules, alarm triggers and cleaning job. */
@RunWith(RobolectricTestRunner.class)
public class DataCollectionTest {
    private CoverageStart start;
    private Framework framework;
    private CoverageSDK sdk;

    @Before
    public void setUp() throws Exception {
        FrameworkDbHelper.instance = null;
        ConfigurationStore.cache.clear();
        start = new CoverageStart();
        // The charging records are written only when the downloaded battery configuration turns them on.
        File config = new File(start.app.getFilesDir(), "combined_config/battery-module");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), ("{\"enabled\":true,\"chargingStarted\":{\"enabled\":true},"
                + "\"chargingEnded\":{\"enabled\":true},\"batteryFull\":{\"enabled\":true}}").getBytes());
        start.app.sendStickyBroadcast(battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 0));
        sdk = start.start();
        DataCollectionService service =
                (DataCollectionService) ((AppComponent) AppComponentHolder.instance.component).timerProvider.get();
        CoverageStart.await(() -> service.getState() == Component.State.STARTED);
        framework = service.framework;
    }

    @After
    public void tearDown() throws Exception {
        start.close();
        ConfigurationStore.cache.clear();
    }

    @Test
    public void frameworkStartsItsModulesWhichStoreBatteryAndInstallEvents() throws Exception {
        assertEquals(15, framework.modules.size());
        for (ModuleId id : framework.startEvents.get(Framework.ON_START)) assertTrue(id.name(), framework.isModuleStarted(id));
        CoverageStart.await(() -> count(BatterySingleMeasurementData.class) > 0);

        start.app.sendStickyBroadcast(battery(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC));
        start.app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        CoverageStart.await(() -> count(ChargingBySourceStartData.class) == 1);
        start.app.sendStickyBroadcast(battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 0));
        start.app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        CoverageStart.await(() -> count(ChargingBySourceEndData.class) == 1);

        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(start.app.getPackageManager()).installPackage(info);
        start.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        CoverageStart.await(() -> count(AppInstallData.class) == 1);
        AppInstallData installed = (AppInstallData) dao(AppInstallData.class).queryForAll().get(0);
        assertEquals("event.application.installed", installed.action);
        AppIdentifierModel app = (AppIdentifierModel) dao(AppIdentifierModel.class).queryForId(installed.identifier._id);
        assertEquals("com.example.game", app.packageName);
    }

    @Test
    public void alarmTriggerFiresTheTimeoutThroughAlarmBroadcast() throws Exception {
        UUID id = ((AbstractTrigger) framework.timeoutTriggers.triggers.get(HsReportModule.REPORT_TIMEOUT)).id;
        ShadowAlarmManager alarms = shadowOf(start.app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().stream()
                .filter(a -> id.toString().equals(shadowOf(a.operation).getSavedIntent().getDataString())).findFirst().get();
        CoverageStart.await(() -> count(BatterySingleMeasurementData.class) > 0);
        long measured = count(BatterySingleMeasurementData.class);

        alarms.fireAlarm(alarm);
        // The battery module takes a reading on each report tick.
        CoverageStart.await(() -> count(BatterySingleMeasurementData.class) > measured);
    }

    @Test
    public void cleaningJobRemovesRowsPastTheirAge() throws Exception {
        JobScheduler jobs = start.app.getSystemService(JobScheduler.class);
        CoverageStart.await(() -> jobs.getAllPendingJobs().stream().anyMatch(job -> isCleaning(job)));
        JobInfo job = jobs.getAllPendingJobs().stream().filter(DataCollectionTest::isCleaning).findFirst().get();
        Dao<BatteryDrainData, Long> drains = dao(BatteryDrainData.class);
        long now = System.currentTimeMillis();
        for (long days : new long[] {10, 1}) {
            BatteryDrainData drain = new BatteryDrainData(now - TimeUnit.DAYS.toMillis(days));
            drain.setPeriodStart(drain.timestamp);
            drains.create(drain);
        }

        DatabaseCleaningJobService service = Robolectric.buildService(DatabaseCleaningJobService.class).create().get();
        service.onStartJob(EventCollectorTest.jobParameters(job.getId()));
        CoverageStart.await(() -> drains.queryForAll().stream().noneMatch(d -> d.timestamp < now - TimeUnit.DAYS.toMillis(8)));
        assertTrue(drains.queryForAll().stream().anyMatch(d -> d.timestamp == now - TimeUnit.DAYS.toMillis(1)));
    }

    @Test
    public void hsReportTickClosesThePeriodAndOpensTheNext() throws Exception {
        Dao<HsReportConfigurationData, Long> periods = dao(HsReportConfigurationData.class);
        CoverageStart.await(() -> periods.countOf() > 0);
        long before = periods.countOf();
        start.app.sendBroadcast(new Intent("imitated.timeout.intent"));
        CoverageStart.await(() -> periods.countOf() > before);
        assertTrue(periods.queryForAll().stream().anyMatch(period -> period.finished));
    }

    @Test
    public void wifiScanTurnedOnByTheConfigurationStoresTheScanResults() throws Exception {
        WifiScanModule module = (WifiScanModule) framework.modules.get(ModuleId.ECHO_LOCATE_SCAN);
        sdk.updateConfiguration("{\"config\":{\"diagnostics\":{\"features\":[{\"name\":\"jaldeLix\",\"configuration\":"
                + "{\"scan_enabled\":true,\"voice\":{\"voice_enabled\":false},\"nr5g\":{\"nr5g_enabled\":false}}}]}}}");
        // Turned on, the module asks the Wi-Fi manager for a scan.
        CoverageStart.await(() -> module.scanRequested);
        shadowOf(start.app.getSystemService(WifiManager.class)).setScanResults(new ArrayList<>(Collections.singletonList(
                ShadowScanResult.newInstance("Home", "aa:bb:cc:dd:ee:ff", "[WPA2-PSK-CCMP]", -50, 2412))));
        start.app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION).putExtra(WifiManager.EXTRA_RESULTS_UPDATED, true));
        CoverageStart.await(() -> count(WifiScanResultsData.class) == 1);
        WifiScanResultsData row = (WifiScanResultsData) dao(WifiScanResultsData.class).queryForAll().get(0);
        assertEquals("aa:bb:cc:dd:ee:ff", row.bssid);
        assertEquals("Home", row.ssid);
        assertEquals(Integer.valueOf(-50), row.level);
    }

    @Test
    public void qtaguidLinesOfOneAppAddUpToItsReferenceCounters() {
        ArrayList<NetworkTrafficByAppModel> models = new ArrayList<>();
        QtaguidStatsReader reader = (QtaguidStatsReader) new TrafficReaderFactory(start.app)
                .createReader(NetworkTrafficByAppReadMethod.NETWORK_STATS_FILE);
        StatsLineParser parser = new StatsLineParser(reader, models, true, Collections.singleton(10061), 0L);
        // Foreground and background counter sets of the same app on the same interface.
        parser.parseLine("2 wlan0 0x0 10061 0 1000 10 200 2");
        parser.parseLine("3 wlan0 0x0 10061 1 500 5 100 1");
        assertEquals(1500, models.get(0).referenceRxWiFiBytes);
        assertEquals(300, models.get(0).referenceTxWiFiBytes);
    }

    private static boolean isCleaning(JobInfo job) {
        return job.getService().getClassName().equals(DatabaseCleaningJobService.class.getName());
    }

    private static Intent battery(int status, int plugged) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_LEVEL, 40)
                .putExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    @SuppressWarnings("unchecked")
    private static <T> Dao<T, Long> dao(Class<T> type) throws Exception {
        return (Dao<T, Long>) (Dao) FrameworkDbHelper.instance.dbHelper.getDao((Class) type);
    }

    private static long count(Class<?> type) throws Exception {
        return dao(type).countOf();
    }

}
