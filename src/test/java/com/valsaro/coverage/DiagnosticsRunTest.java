package com.valsaro.coverage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.wifi.WifiManager;
import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.diagnostics3.DiagnosticService;
import app.diagnostics3.DiagnosticsJobService;
import app.diagnostics5.ReportUploader;
import com.valsaro.coverage.devicehealth.diagnostic.DiagnosticsTestsStorage;
import com.valsaro.coverage.devicehealth.intent.ServiceAction;
import com.valsaro.coverage.devicehealth.service.TaskService;
import com.valsaro.coverage.devicehealth.service.TaskServiceQueue;
import com.valsaro.coverage.devicehealth.test.core.DiagnosticTest;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;
import com.valsaro.pr.eventcollector.CollectorServer;
import com.valsaro.pr.eventcollector.EventCollector;
import com.valsaro.pr.eventcollector.EventCollectorTest;
import android.telephony.TelephonyManager;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Diagnostics on a started SDK: the scheduled background job and the on-demand run, their report and its upload. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsRunTest {
    private static final String IMSI = "310260000000042";
    private CoverageStart start;
    private CollectorServer collector;
    private AppComponent component;

    @Before
    public void setUp() throws Exception {
        start = new CoverageStart();
        collector = new CollectorServer();
        // Wi-Fi off (the Wi-Fi test expects it on and connected), account sync on (the sync test warns of it).
        shadowOf(start.app).grantPermissions(android.Manifest.permission.ACCESS_WIFI_STATE);
        start.app.getSystemService(WifiManager.class).setWifiEnabled(false);
        ContentResolver.setMasterSyncAutomatically(true);
        shadowOf(start.app.getSystemService(TelephonyManager.class)).setSubscriberId(IMSI);
        // The collector sends at once from the background over a Wi-Fi transport at home (the Wi-Fi test reads the radio, off).
        start.backgroundOnWifi();
        CoverageSDK sdk = start.start();
        component = (AppComponent) AppComponentHolder.instance.component;
        CoverageStart.await(() -> sdk.getEventCollector() != null && component.optInStatusProvider.get().isDiagnosticsAllowed());
        String queue = "{\"name\":\"%s\",\"max_age\":604800000,\"max_queue_length\":500,\"endpoint\":\"" + collector.url() + "\"}";
        // The configuration as the download hands it over: diagnostics on with three tests, the collector's queues.
        sdk.updateConfiguration("{\"config\":{\"diagnostics\":{\"features\":[{\"name\":\"dd\",\"configuration\":"
                + "{\"featureEnabled\":true,\"backgroundDiagnostics\":{\"enabled\":true,\"intervalHours\":6},\"tests\":["
                + "{\"name\":\"network.wifi\",\"weight\":1,\"parameters\":{\"enable\":true,\"connected\":true}},"
                + "{\"name\":\"account.sync\",\"weight\":1},{\"name\":\"device.settings\",\"weight\":1}]}}]}},"
                + "\"analytics_collector\":{\"envelope_size\":50,\"queues\":[" + String.format(queue, "now") + ","
                + String.format(queue, "diagnostics") + "],\"event_mappings\":["
                + "{\"event_type_pattern\":\"diagnostics.now.*\",\"queue_name\":\"now\"},"
                + "{\"event_type_pattern\":\"diagnostics.*\",\"queue_name\":\"diagnostics\"}]}}");
    }

    @After
    public void tearDown() throws Exception {
        collector.close();
        start.close();
    }

    @Test
    public void scheduledJobStoresResultsWritesAndPostsTheReport() throws Exception {
        JobScheduler jobs = start.app.getSystemService(JobScheduler.class);
        JobInfo[] found = new JobInfo[1];
        CoverageStart.await(() -> (found[0] = jobs.getAllPendingJobs().stream().filter(j -> j.getService().getClassName()
                .equals(DiagnosticsJobService.class.getName())).findFirst().orElse(null)) != null);
        JobInfo job = found[0];
        DiagnosticsJobService service = Robolectric.buildService(DiagnosticsJobService.class).create().get();
        assertTrue(service.onStartJob(EventCollectorTest.jobParameters(job.getId())));

        uploadsTheReport();
        assertTrue(shadowOf(service).getIsJobFinished());
        // Rescheduled at the configured interval.
        assertEquals(6 * 3600000L, jobs.getPendingJob(job.getId()).getMinLatencyMillis());
    }

    @Test
    public void onDemandRunsOnceAndRefusesASecondTriggerWhileRunning() throws Exception {
        Intent trigger = new Intent(start.app, TaskServiceQueue.class)
                .setAction(ServiceAction.CUSTOMER_CARE_CALL.withPackage(start.app));
        Robolectric.buildService(TaskServiceQueue.class, trigger).create().startCommand(0, 1);
        Intent run = awaitStarted(DiagnosticService.class, "performDiagnostic");
        Robolectric.buildService(TaskServiceQueue.class, trigger).create().startCommand(0, 2);
        awaitStarted(TaskService.class, ServiceAction.SEND_REPORTS.withPackage(start.app));
        Robolectric.buildService(DiagnosticService.class, run).create().startCommand(0, 1);

        uploadsTheReport();
        // The run's end clears the flag the trigger set.
        assertFalse(component.taskProvider.get().running.get());
    }

    @Test
    public void aReportThatDoesNotParseStaysForTheNextUpload() throws Exception {
        File dir = component.createReportStorage().reportsDir;
        dir.mkdirs();
        File broken = new File(dir, "broken");
        Files.write(broken.toPath(), "{\"tests\":[".getBytes(StandardCharsets.UTF_8));
        new ReportUploader().sendReport(broken, true);
        assertTrue(broken.exists());
    }

    /** Results stored, the report written under the SIM-bound folder and, through the task queue, handed to the event collector. */
    private void uploadsTheReport() throws Exception {
        DiagnosticsTestsStorage storage = component.diagnosticsStorageProvider.get();
        Map<DiagnosticTest, TestResult> results = new HashMap<>();
        CoverageStart.await(() -> {
            synchronized (storage) {
                results.putAll(storage.groupResults);
                results.putAll(storage.otherResults);
            }
            return results.size() == 3;
        });
        assertEquals(TestStatus.SUCCESS, results.get(DiagnosticTest.DEVICE_SETTINGS).getStatus());
        assertEquals(TestStatus.WARNING, results.get(DiagnosticTest.ACCOUNT_SYNC).getStatus());
        assertEquals(TestStatus.FAILURE, results.get(DiagnosticTest.WIFI).getStatus());

        Intent upload = awaitStarted(TaskServiceQueue.class, ServiceAction.SEND_REPORTS.withPackage(start.app));
        File dir = component.createReportStorage().reportsDir;
        String simId = String.format("%0128x", new BigInteger(1, MessageDigest.getInstance("SHA-512").digest(IMSI.getBytes("UTF-8"))));
        assertEquals(simId, dir.getParentFile().getName());
        File[] reports = dir.listFiles();
        assertEquals(1, reports.length);
        Robolectric.buildService(TaskServiceQueue.class, upload).create().startCommand(0, 1);
        // The upload handler deletes the file once the event collector has taken the report.
        CoverageStart.await(() -> !reports[0].exists());
        CoverageStart.await(() -> {
            EventCollector.tickleEventCollector();
            return collector.received().stream().anyMatch(r -> r.body.contains("{\"name\":\"network.wifi\",\"status\":" + TestStatus.FAILURE.ordinal()));
        });
        // The test's parameters as the configuration gave them go with its result.
        assertTrue(collector.received().stream().anyMatch(r -> r.body.contains("\"parameters\":{\"enable\":true,\"connected\":true}")));
    }

    private Intent awaitStarted(Class<?> service, String action) throws Exception {
        Intent[] found = new Intent[1];
        CoverageStart.await(() -> {
            Intent next;
            while ((next = shadowOf(start.app).getNextStartedService()) != null) {
                if (next.getComponent().getClassName().equals(service.getName()) && action.equals(next.getAction())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
