/*
 * Handles the work item queued after boot. When diagnostics are allowed, it schedules the device
 * power cycle report job and listens for the SDK's destroy event to cancel that job. In either
 * case it then starts TaskServiceQueue with the startup action, enqueues the issue assist startup
 * intent and rebroadcasts the original boot intent locally. onCreate must fill the collaborator
 * fields before onHandleWork uses them.
 */
package com.valsaro.coverage.devicehealth.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.DiagnosticsBaseJobIntentService;

import broadcast.LocalBroadcasts;
import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.diagnostics.DiagnosticsEnabledChecker;
import app.diagnostics3.TypedEventBus;
import logging.Logger2;
import ui.UiController;
import jobscheduler.JobManager;

import com.valsaro.coverage.devicehealth.intent.ServiceAction;
import com.valsaro.coverage.devicehealth.report.DevicePowerCycleReportJobService;
import com.valsaro.coverage.frameworks.base.events.DiagnosticSdkStateEvent;
import com.valsaro.coverage.issueassist.base.service.IssueAssistService;
import com.valsaro.coverage.issueassist.base.service.IssueAssistServiceAction;

import io.reactivex.disposables.Disposable;

/** Runs the startup work after the device has booted */
public class BootOperationsService extends DiagnosticsBaseJobIntentService {
  public DiagnosticsEnabledChecker optInHolder;
  
  public UiController intentDispatcher;
  public Disposable bootEventSubscription;
  public TypedEventBus eventBus;
  public JobManager jobScheduler;
  /**
   * Id of the scheduled report job, read later by the destroy handler to cancel that exact job.
   */
  public int jobId;
  
  public BootOperationsService() {}
  
  @Override
  public void onCreate()
  {
    super.onCreate();

    AppComponentHolder appComponent2 = AppComponentHolder.getInstance(getApplicationContext());

    this.optInHolder = ((AppComponent)appComponent2.component).createHost();
    this.intentDispatcher = ((AppComponent)appComponent2.component).createBatch();
    this.eventBus = ((AppComponent)appComponent2.component).configStoreProvider.get();
    this.jobScheduler = ((AppComponent)appComponent2.component).cacheProvider.get();
  }
  
  @Override
  public void onHandleWork(Intent intent)
  {
    if (intent == null) {
      Logger2.logger.log("Intent is null", new Object[0]);
      // A null intent skips every startup step below, not only the report.
      return;
    }
    
    // The boot broadcast the caller passed along; it is copied into the rebroadcast at the end.
    Intent bootBroadcastIntent = (Intent)intent.getParcelableExtra("KEY_EXTRA_BOOT_BROADCAST_INTENT");
    
    DiagnosticsEnabledChecker optInHolder = this.optInHolder;
    if (!optInHolder.optInStatus.isDiagnosticsAllowed()) {
      Logger2.logger.log("Diagnostic not accepted. Device power cycle is not reported.", new Object[0]);
    } else {
      Logger2.logger.log("Diagnostic accepted. Schedule device power cycle report event.", new Object[0]);

      // The job is scheduled only on the allowed path, so the subscription below exists only when
      // a job does.
      this.jobId = this.jobScheduler.schedule(3600000L, DevicePowerCycleReportJobService.class, false, 60000L, 0, null);

      // The subscription is kept in a field so it stays reachable after this method returns.
      // When the SDK is destroyed the pending report job is cancelled.
      this.bootEventSubscription = this.eventBus.ofType(DiagnosticSdkStateEvent.class).subscribe(event -> {
        if (event.state == DiagnosticSdkStateEvent.STATE.DESTROY) {
          this.jobScheduler.cancelJob(this.jobId);
          // Disposing after the cancel stops later destroy events from running the cancel again.
          this.bootEventSubscription.dispose();
        }
      });
    }

    // Everything from here on runs whether or not diagnostics were allowed.
    Context context = ((AppComponent)AppComponentHolder.instance.component).contextProvider.get();
    Intent intentTaskService = new Intent(context, TaskServiceQueue.class);
    String action = ServiceAction.SYSTEM_STARTUP.withPackage(context);
    intentTaskService.setAction(action);
    
    context.startService(intentTaskService);
    
    Intent intentService = new Intent(getApplicationContext(), IssueAssistService.class)
            .setAction(IssueAssistServiceAction.SYSTEM_STARTUP.withPackage(getApplicationContext()));
    this.intentDispatcher.enqueue(intentService, IssueAssistService.class);

    // The copy is carried under "extra_original_intent" so that local receivers can read the boot
    // broadcast.
    Intent intent2 = new Intent("rebroadcast.intent");
    intent2.putExtra("extra_original_intent", new Intent(bootBroadcastIntent));
    LocalBroadcasts.getInstance(getApplicationContext()).sendBroadcast(intent2);
  }
}
