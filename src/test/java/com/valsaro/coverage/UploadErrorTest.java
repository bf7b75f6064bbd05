package com.valsaro.coverage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.events.ErrorEvent;
import com.valsaro.coverage.frameworks.components.Component;
import com.valsaro.coverage.frameworks.service.UploadReportsJobService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An upload error on the diagnostics bus after the SDK's start: the upload notification goes, the upload is queued again. */
@RunWith(RobolectricTestRunner.class)
public class UploadErrorTest {

    @Test
    public void uploadErrorCancelsNotification100AndReschedulesTheUpload() throws Exception {
        try (CoverageStart start = new CoverageStart()) {
            CoverageSDK sdk = start.start();
            // The start goes on on its own thread up to the data collection and the collector; it ends before the test does.
            Component data = ((AppComponent) AppComponentHolder.instance.component).timerProvider.get();
            CoverageStart.await(() -> data.getState() == Component.State.STARTED && sdk.getEventCollector() != null);
            NotificationManager notifications = start.app.getSystemService(NotificationManager.class);
            JobScheduler jobs = start.app.getSystemService(JobScheduler.class);
            notifications.notify(100, new Notification());
            assertNotNull(shadowOf(notifications).getNotification(100));
            assertFalse(jobs.getAllPendingJobs().stream().anyMatch(UploadErrorTest::isUpload));

            // The bus is serialized: while the start's thread is emitting, that thread delivers this event too.
            new ErrorEvent().publish();

            CoverageStart.await(() -> shadowOf(notifications).getNotification(100) == null
                    && jobs.getAllPendingJobs().stream().anyMatch(UploadErrorTest::isUpload));
        }
    }

    private static boolean isUpload(android.app.job.JobInfo job) {
        return job.getService().getClassName().equals(UploadReportsJobService.class.getName());
    }
}
