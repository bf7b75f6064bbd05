package com.valsaro.coverage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import androidx.core.app.JobIntentService;
import app.flush.FlushManager;
import app.storage2.StatisticDao;
import broadcast.LocalBroadcasts;
import com.valsaro.coverage.devicehealth.intent.ServiceAction;
import configuration.ConfigurationStore;
import com.valsaro.coverage.devicehealth.report.DevicePowerCycleReportJobService;
import com.valsaro.coverage.devicehealth.service.BootOperationsService;
import com.valsaro.coverage.devicehealth.service.TaskServiceQueue;
import com.valsaro.coverage.flushevents.scheduler.DBFlushJobService;
import com.valsaro.coverage.frameworks.tmocommons.ormlite.BaseModelStorageEventReasonEnum;
import com.valsaro.coverage.issueassist.base.service.IssueAssistServiceAction;
import com.valsaro.coverage.ixdavan.model.Statistic;
import com.valsaro.pr.eventcollector.CollectorServer;
import com.valsaro.pr.eventcollector.EventCollector;
import com.valsaro.pr.eventcollector.EventCollectorTest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.util.ReflectionHelpers;

/** The coverage SDK's boot work and power-cycle report, and the DB flush job, after the SDK started as the app starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BootAndFlushTest.WorkKeepingJobScheduler.class)
public class BootAndFlushTest {
    /** Robolectric's scheduler drops the work JobIntentService.enqueueWork hands it; this one keeps it. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class WorkKeepingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final List<Intent> work = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.add(item.getIntent());
            return super.enqueue(job, item);
        }
    }

    private CoverageStart start;
    private CollectorServer server;
    private CoverageSDK sdk;
    private Context app;
    private JobScheduler jobs;

    @Before
    public void setUp() throws Exception {
        WorkKeepingJobScheduler.work.clear();
        // JobIntentService keeps each service's enqueuer, with the scheduler of an earlier test.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(JobIntentService.class, "sClassWorkEnqueuer")).clear();
        server = new CollectorServer();
        start = new CoverageStart();
        app = start.app;
        jobs = app.getSystemService(JobScheduler.class);
        start.backgroundOnWifi();
        sdk = start.start();
        CoverageStart.await(() -> sdk.getOptInStatus().isDiagnosticsAllowed());
        configure(true);
        assertNotNull(jobs.getPendingJob(FlushManager.jobConfig.jobId));
    }

    @After
    public void tearDown() throws Exception {
        start.close();
        server.close();
        ConfigurationStore.cache.clear();
    }

    /** The combined configuration as the download hands it to the SDK: collector queues and the db-flush feature. */
    private void configure(boolean flush) {
        String queue = "{\"name\":\"diagnostics\",\"max_age\":604800000,\"max_queue_length\":500,\"endpoint\":\"" + server.url() + "\"}";
        sdk.updateConfiguration("{\"analytics_collector\":{\"envelope_size\":50,\"queues\":[" + queue + "],\"event_mappings\":["
                + "{\"event_type_pattern\":\"diagnostics.*\",\"queue_name\":\"diagnostics\"},"
                + "{\"event_type_pattern\":\"event.*\",\"queue_name\":\"diagnostics\"}]},"
                + "\"config\":{\"diagnostics\":{\"features\":[{\"name\":\"db-flush\",\"configuration\":{\"periodic\":24,\"enabled\":" + flush + "}}]}}}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void awaitUploaded(String eventType) throws Exception {
        CoverageStart.await(() -> {
            EventCollector.tickleEventCollector();
            return server.received().stream().anyMatch(r -> r.body.contains(eventType));
        });
    }

    private static Intent work(Class<?> service) {
        return WorkKeepingJobScheduler.work.stream()
                .filter(i -> service.getName().equals(i.getComponent().getClassName())).findFirst().orElse(null);
    }

    @Test
    public void bootRunsTheBootWorkAndThePowerCycleReportReachesTheCollector() throws Exception {
        List<Intent> rebroadcast = new ArrayList<>();
        LocalBroadcasts.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                rebroadcast.add(intent.getParcelableExtra("extra_original_intent"));
            }
        }, new IntentFilter("rebroadcast.intent"));

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        BootOperationsService boot = Robolectric.buildService(BootOperationsService.class).create().get();
        boot.onHandleWork(work(BootOperationsService.class));
        shadowOf(Looper.getMainLooper()).idle();

        List<String> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(start.app).getNextStartedService()) != null; ) {
            started.add(i.getComponent().getClassName() + " " + i.getAction());
        }
        assertTrue(started.contains(TaskServiceQueue.class.getName() + " " + ServiceAction.SYSTEM_STARTUP.withPackage(app)));
        assertEquals(IssueAssistServiceAction.SYSTEM_STARTUP.withPackage(app),
                work(com.valsaro.coverage.issueassist.base.service.IssueAssistService.class).getAction());
        assertEquals(Intent.ACTION_BOOT_COMPLETED, rebroadcast.get(0).getAction());

        JobInfo report = jobs.getPendingJob(boot.jobId);
        assertEquals(DevicePowerCycleReportJobService.class.getName(), report.getService().getClassName());
        DevicePowerCycleReportJobService service = Robolectric.buildService(DevicePowerCycleReportJobService.class).create().get();
        assertTrue(service.onStartJob(EventCollectorTest.jobParameters(report.getId())));
        CoverageStart.await(() -> shadowOf(service).getIsJobFinished());
        awaitUploaded("device_event.status");
    }

    @Test
    public void flushJobSendsTheStoredFlushRowsAndRemovesThemAndFlushOffCancelsIt() throws Exception {
        StatisticDao statistics = new StatisticDao(app);
        List<Statistic> rows = Arrays.asList(new Statistic(0, true, true, false, 1L), new Statistic(0, true, false, false, 2L));
        for (Statistic row : rows) statistics.save(row);
        statistics.deleteAll(rows, BaseModelStorageEventReasonEnum.PeriodicCleanup);
        assertEquals(1, FlushManager.storage.dao.countOf());

        DBFlushJobService service = Robolectric.buildService(DBFlushJobService.class).create().get();
        assertTrue(service.onStartJob(EventCollectorTest.jobParameters(FlushManager.jobConfig.jobId)));
        CoverageStart.await(() -> shadowOf(service).getIsJobFinished());
        assertEquals(0, FlushManager.storage.dao.countOf());
        awaitUploaded("event.application.database_flushed");

        configure(false);
        assertNull(jobs.getPendingJob(FlushManager.jobConfig.jobId));
    }

}
