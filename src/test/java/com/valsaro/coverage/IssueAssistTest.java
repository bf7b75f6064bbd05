package com.valsaro.coverage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.MatrixCursor;
import android.os.Looper;
import androidx.core.app.JobIntentService;
import broadcast.LocalBroadcasts;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.field.types.StringType;
import com.valsaro.coverage.frameworks.datacollection.modules.calllog.CallDirection;
import com.valsaro.coverage.frameworks.ormlite.OrmDbHelperBase;
import com.valsaro.coverage.issueassist.base.commons.Environment;
import com.valsaro.coverage.issueassist.base.commons.EnvironmentPersister;
import com.valsaro.coverage.issueassist.base.service.IssueAssistService;
import com.valsaro.coverage.issueassist.base.telephony.model.CellNr;
import com.valsaro.coverage.issueassist.call.CallStateTracker;
import com.valsaro.coverage.issueassist.call.model.VoiceCallReport;
import com.valsaro.coverage.issueassist.issues.model.IssueReport;
import com.valsaro.coverage.issueassist.issues.model.IssueType;
import com.valsaro.coverage.issueassist.issues.storage.IssueReportDbOpenHelper;
import com.valsaro.coverage.issueassist.report.IssueAssistJobReportsService;
import com.valsaro.coverage.ixdavan.report.IxdaVanJobIntentService;
import com.valsaro.pr.eventcollector.EventCollectorTest;
import issueassist.IssueAssistCore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** IssueAssist after the SDK started as the app starts it: call tracking from the device's broadcasts, and the report job. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BootAndFlushTest.WorkKeepingJobScheduler.class)
public class IssueAssistTest {
    private CoverageStart start;
    private Context app;

    @Before
    public void setUp() throws Exception {
        BootAndFlushTest.WorkKeepingJobScheduler.work.clear();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(JobIntentService.class, "sClassWorkEnqueuer")).clear();
        start = new CoverageStart();
        app = start.app;
        start.start();
    }

    @After
    public void tearDown() throws Exception {
        start.close();
    }

    /** Runs the work enqueued for IssueAssistService, as the job scheduler would, and forgets it. */
    private static void runWork(IssueAssistService service) {
        for (Intent work : BootAndFlushTest.WorkKeepingJobScheduler.work) {
            if (work.getComponent().getClassName().equals(IssueAssistService.class.getName())) {
                BootAndFlushTest.WorkKeepingJobScheduler.work.remove(work);
                service.onHandleWork(work);
            }
        }
    }

    @Test
    public void anNrCellInAStoredEnvironmentReadsBackWithItsMeasurementTime() throws Exception {
        CellNr cell = new CellNr();
        cell.setTimeStamp(1234567L);
        Environment environment = new Environment();
        environment.primaryCell = cell;
        StringType persister = EnvironmentPersister.getSingleton();
        MatrixCursor row = new MatrixCursor(new String[] {"environment"});
        row.addRow(new Object[] {persister.javaToSqlArg(null, environment)});
        row.moveToFirst();

        Environment stored = (Environment) persister.resultToJava(null, new AndroidDatabaseResults(row, null, false), 0);
        assertEquals(CellNr.class, stored.primaryCell.getClass());
        assertEquals(1234567L, ((CellNr) stored.primaryCell).getTimeStamp());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void metricAndOemCallStatesLeaveCallRecordsAndADroppedCallIssue() throws Exception {
        CallStateTracker tracker = IssueAssistCore.getInstance(app).callMonitorService.stateTracker;
        app.sendBroadcast(new Intent("com.valsaro.comm.METRIC").putExtra("PARMS", "SVC=REG;OK=true;MSG=Registration was successful"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tracker.metricHandler.registrationSuccessful);

        IssueAssistService service = Robolectric.buildService(IssueAssistService.class).create().get();
        String[][] calls = {{"2065550100", "ATTEMPTING", "CONNECTED", "ENDED"}, {"2065550111", "ATTEMPTING", "ENDED"}};
        for (String[] call : calls) {
            for (int i = 1; i < call.length; i++) {
                app.sendBroadcast(new Intent("diagandroid.phone.detailedCallState").putExtra("CallNumber", call[0])
                        .putExtra("CallState", call[i]).putExtra("CallCode", "16"));
                shadowOf(Looper.getMainLooper()).idle();
                runWork(service);
            }
        }
        IssueReportDbOpenHelper db = OrmDbHelperBase.getInstance(app, IssueReportDbOpenHelper.class);
        CoverageStart.await(() -> db.getDao(VoiceCallReport.class).countOf() == 2);
        Map<String, VoiceCallReport> records = ((List<VoiceCallReport>) db.getDao(VoiceCallReport.class).queryForAll())
                .stream().collect(Collectors.toMap(c -> c.callNumber, c -> c));
        assertEquals(CallDirection.OUT, records.get("2065550100").callDirection);
        assertEquals(CallStateTracker.CallEvent.ENDED.ordinal(), records.get("2065550100").disposition);
        // A call that never connected is an establishment failure, not a dropped call.
        assertEquals(CallStateTracker.CallEvent.ESTABLISHMENT_FAILURE.ordinal(), records.get("2065550111").disposition);
        List<IssueReport> issues = db.getDao(IssueReport.class).queryForAll();
        assertEquals(1, issues.size());
        assertEquals(IssueType.DROPPED_CALL, issues.get(0).getIssueType());
        assertTrue(issues.get(0).getSerializedIssueData().contains("2065550100"));
    }

    @Test
    public void reportJobPostsTheReportsAndSetsTheSyncTimestamp() throws Exception {
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(IssueAssistCore.getInstance(app).reportJobId);
        assertEquals(IssueAssistJobReportsService.class.getName(), job.getService().getClassName());
        List<Intent> forced = new ArrayList<>();
        LocalBroadcasts.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                forced.add(intent);
            }
        }, new IntentFilter("forceUploadPostdataReports"));

        IssueAssistJobReportsService service = Robolectric.buildService(IssueAssistJobReportsService.class).create().get();
        assertFalse(service.onStartJob(EventCollectorTest.jobParameters(job.getId())));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(app.getSharedPreferences("diagnosticsdk_preferences", Context.MODE_PRIVATE).getLong("data_sync_timestamp", 0L) > 0L);
        assertTrue(BootAndFlushTest.WorkKeepingJobScheduler.work.stream().anyMatch(i -> IxdaVanJobIntentService.class.getName()
                .equals(i.getComponent().getClassName()) && "com.carrieriq.tmobile.IxdaVan.action.SERVER_POST".equals(i.getAction())));
        assertEquals(1, forced.size());
    }
}
