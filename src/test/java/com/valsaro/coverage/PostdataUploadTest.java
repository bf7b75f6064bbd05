package com.valsaro.coverage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.core.app.JobIntentService;
import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.component.DependencyFactory;
import app.datacollection.DataCollectionService;
import app.issues.IssueReportStore;
import app.postdata.PostdataReportModule;
import app.postdata.PostdataReportTask;
import com.valsaro.coverage.frameworks.components.Component;
import com.valsaro.coverage.frameworks.datacollection.ModuleId;
import com.valsaro.coverage.frameworks.datacollection.accessapi.impl.FrameworkDbHelper;
import com.valsaro.coverage.frameworks.ormlite.OrmDbHelperBase;
import com.valsaro.coverage.issueassist.issues.model.IssueReport;
import com.valsaro.coverage.issueassist.issues.model.IssueType;
import com.valsaro.pr.eventcollector.CollectorServer;
import com.valsaro.pr.eventcollector.EventCollector;
import configuration.ConfigurationStore;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import report.issue.IssueReportRepository;

/** The post-data upload of the stored issue reports on "forceUploadPostdataReports", after the SDK started. */
@RunWith(RobolectricTestRunner.class)
public class PostdataUploadTest {
    private CoverageStart start;
    private CollectorServer server;
    private CoverageSDK sdk;
    private PostdataReportTask task;
    private DependencyFactory uploader;
    private IssueReportStore store;

    @Before
    public void setUp() throws Exception {
        FrameworkDbHelper.instance = null;
        OrmDbHelperBase.destroy();
        IssueReportRepository.INSTANCE = null;
        // JobIntentService keeps each service's enqueuer, with the scheduler of an earlier test.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(JobIntentService.class, "sClassWorkEnqueuer")).clear();
        server = new CollectorServer();
        start = new CoverageStart();
        start.backgroundOnWifi();
        sdk = start.start();
        // The start hands the SDK its collector a moment after creating it; configured before, the collector keeps its defaults.
        CoverageStart.await(() -> sdk.getOptInStatus().isDiagnosticsAllowed() && sdk.getEventCollector() != null);
        String queue = "{\"name\":\"diagnostics\",\"max_age\":604800000,\"max_queue_length\":500,\"endpoint\":\"" + server.url() + "\"}";
        sdk.updateConfiguration("{\"analytics_collector\":{\"envelope_size\":50,\"queues\":[" + queue + "],\"event_mappings\":["
                + "{\"event_type_pattern\":\"diagnostics.*\",\"queue_name\":\"diagnostics\"}]},\"config\":{\"diagnostics\":{\"features\":[]}}}");
        AppComponent component = (AppComponent) AppComponentHolder.instance.component;
        DataCollectionService service = (DataCollectionService) component.timerProvider.get();
        CoverageStart.await(() -> service.getState() == Component.State.STARTED);
        task = ((PostdataReportModule) service.framework.modules.get(ModuleId.POSTDATA_REPORT)).task;
        // As the issue-assist report job sends it.
        uploader = new DependencyFactory(3);
        uploader.target = component.createBatch();
        store = new IssueReportStore();
        store.getDao().create(new IssueReport(null, IssueType.FAILED_DATA_SESSION, "{\"apn\":\"fast.example\"}"));
    }

    @After
    public void tearDown() throws Exception {
        start.close();
        server.close();
        ConfigurationStore.cache.clear();
    }

    private long posted() {
        EventCollector.tickleEventCollector();
        return server.received().stream().filter(r -> r.body.contains("FAILED_DATA_SESSION")).count();
    }

    /** Sends the broadcast and waits until the module has gathered the reports for it. */
    private void upload() throws Exception {
        Object before = task.bulkBuilder;
        uploader.sendUploadIntent(true, start.app);
        CoverageStart.await(() -> task.bulkBuilder != before);
    }

    @Test
    public void storedReportsArePostedOnceAndRemoved() throws Exception {
        upload();
        CoverageStart.await(() -> posted() == 1 && store.getDao().countOf() == 0);
        assertTrue(server.received().stream().anyMatch(r -> r.body.contains("fast.example")));

        upload();
        assertTrue(task.bulkBuilder.entries.stream().allMatch(entry -> entry.events.isEmpty()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, posted());
    }

    @Test
    public void anUploadsAnswerRemovesOnlyTheReportsThatItSent() throws Exception {
        List<Runnable> held = new CopyOnWriteArrayList<>();
        // Only this thread's uploads are held: the SDK's own threads may use the I/O scheduler meanwhile.
        Thread test = Thread.currentThread();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Thread.currentThread() == test ? Schedulers.from(held::add) : scheduler);
        try {
            task.sendReports(true);
            store.getDao().create(new IssueReport(null, IssueType.FAILED_DATA_SESSION, "{\"apn\":\"slow.example\"}"));
            task.sendReports(true);
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        assertEquals(2, held.size());
        held.get(0).run();
        // The second report went out only with the second upload, whose answer has not come yet.
        assertEquals(1, store.getDao().countOf());
        held.get(1).run();
        assertEquals(0, store.getDao().countOf());
    }

    @Test
    public void reportsStayWhenNoCollectorTakesThemAndGoWithTheNextUpload() throws Exception {
        sdk.setEventCollector(null);
        upload();
        Thread.sleep(300);
        assertEquals(1, store.getDao().countOf());

        sdk.setEventCollector(EventCollector.instance);
        upload();
        CoverageStart.await(() -> posted() == 1 && store.getDao().countOf() == 0);
    }
}
