package com.valsaro.coverage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.telephony.TelephonyManager;
import androidx.work.WorkManager;
import app.diagnostics3.DiagnosticsJobService;
import app.flush.FlushManager;
import com.evdaro.ms.smf.services.CarrierPermissionsActivity;
import com.evdaro.ms.smf.services.networkconnectivity.CoverageSdkController;
import com.valsaro.configuration.repository.DownloadWorker;
import com.valsaro.ms.smf.carrierhub.R;
import org.junit.After;
import toggle.CleanupRegistry;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** The coverage SDK's start from the consent screen's location switch, and its stop when location goes off. */
@RunWith(RobolectricTestRunner.class)
public class CoverageSdkStartTest {
    private CoverageStart start;

    @Before
    public void setUp() throws Exception {
        start = new CoverageStart();
    }

    @After
    public void tearDown() throws Exception {
        start.close();
    }

    @Test
    public void locationOnStartsTheSdkLocationOffDestroysItAndOnAgainStartsANewOne() throws Exception {
        shadowOf(start.app.getSystemService(TelephonyManager.class)).setImei("356938035643809");
        CoverageSDK sdk = start.start();

        Context app = start.app;
        CoverageStart.await(() -> "356938035643809".equals(app.getSharedPreferences("diagnosticsdk_preferences",
                Context.MODE_PRIVATE).getString("KEY_SET_DEVICE_IMEI", null)));
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        CoverageStart.await(() -> jobs.getAllPendingJobs().stream().anyMatch(
                job -> job.getService().getClassName().equals(DiagnosticsJobService.class.getName())));
        CoverageStart.await(() -> sdk.getMasterReceiver().registered);
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork(DownloadWorker.class.getName()).get().size());
        assertTrue(jobs.getAllPendingJobs().stream().noneMatch(job -> job.getId() == FlushManager.jobConfig.jobId));

        int[] cleaned = {0};
        CleanupRegistry.getInstance().cleanables.put("test", () -> cleaned[0]++);
        android.app.Activity consent = Robolectric.buildActivity(CarrierPermissionsActivity.class,
                new android.content.Intent(app, CarrierPermissionsActivity.class)).setup().get();
        consent.findViewById(R.id.location_permission_enable).performClick();
        CoverageStart.await(() -> !CoverageSDK.isInitialized());
        assertFalse(sdk.getMasterReceiver().registered);
        sdk.destroy();
        assertEquals("cleanables run once", 1, cleaned[0]);

        Robolectric.buildActivity(CarrierPermissionsActivity.class,
                new android.content.Intent(app, CarrierPermissionsActivity.class)).setup().get()
                .findViewById(R.id.location_permission_enable).performClick();
        CoverageSdkController controller = CoverageSdkController.getInstance(app);
        CoverageStart.await(() -> CoverageSDK.isInitialized() && controller.coverageSdk != null && controller.coverageSdk != sdk);
    }
}
