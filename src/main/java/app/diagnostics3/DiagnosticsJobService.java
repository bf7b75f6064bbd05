package app.diagnostics3;

import android.Manifest;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.diagnostics.DiagnosticsComponent;
import app.diagnostics.DiagnosticsEnabledChecker;
import jobscheduler.JobManager;
import app.diagnostics.TimestampPreferences;
import app.time.TimeFormats;

import com.valsaro.coverage.devicehealth.diagnostic.DiagnosticMode;
import com.valsaro.coverage.devicehealth.diagnostic.DiagnosticTestLaunchMode;
import com.valsaro.coverage.devicehealth.test.core.CardSectionNameEnum;
import com.valsaro.coverage.frameworks.ixdavan.OptInStatus;
import com.valsaro.coverage.frameworks.tmocommons.permission.PermissionUtil;

/**
 * Scheduled job that runs background diagnostics.
 */
public class DiagnosticsJobService extends JobService implements DiagnosticJobCallbacks {

    public JobManager tracker;
    public Context context;
    public OptInStatus optInStatus;
    public DiagnosticsManager reporter;
    public Boolean uploadNow = false;
    public ReportFileWriter launcher;
    public DiagnosticsComponent component;
    public DiagnosticsEnabledChecker settings;
    public TimestampPreferences storage;

    @Override
    public void onCreate() {
        super.onCreate();


        AppComponent appComponent = ((AppComponent) AppComponentHolder.getInstance(getApplicationContext()).component);

        tracker = appComponent.cacheProvider.get();
        component = appComponent.engineProvider.get();
        settings = (appComponent).createHost();
        context = appComponent.contextProvider.get();
        optInStatus = appComponent.optInStatusProvider.get();

        // Without the permission the service stops, and reporter, storage and launcher stay null.
        // A later onStartJob then fails and the job is rescheduled.
        if (!new PermissionUtil().checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {

            stopSelf();
            return;
        }
        this.reporter = component.configStore;
        this.storage = component.timestampPreferences;
        this.launcher = new ReportFileWriter();

    }

    @Override
    public boolean onStartJob(JobParameters params) {

        DiagnosticMode mode = DiagnosticMode.BACKGROUND;
        params.getJobId();
        TimeFormats.formatWithMinutes(System.currentTimeMillis());
        mode.name();
        try {
            // Updates the stored timestamps before the enabled check, so skipped runs are recorded
            // too.
            storage.clearExpiredTimestamps();
            boolean started = false;
            DiagnosticTestLaunchMode diagnosticTestLaunchMode = DiagnosticTestLaunchMode.LAUNCH_BACKGROUND;
            CardSectionNameEnum cardSectionNameEnum = CardSectionNameEnum.DIAGNOSTIC_SERVICE;
            boolean isAllowed = settings.isDiagnosticsEnabled() && settings.optInStatus.isDiagnosticsAllowed();
            if (!isAllowed) {
                reporter.onDiagnosticsDisabled();
            } else {
                // This instance and params are passed on, so the reporter can finish the job
                // later.
                reporter.performTests(this, params, mode, launcher, null, cardSectionNameEnum, false, uploadNow, diagnosticTestLaunchMode);
                started = true;
            }
            if (started) {
                storage.saveMode(mode);
                // Returning true keeps the job active until jobFinished is called elsewhere.
                return true;
            }
            // Disabled runs finish at once without rescheduling.
            jobFinished(params, false);
            params.getJobId();
            TimeFormats.formatWithMinutes(System.currentTimeMillis());
        } catch (Exception e) {
            // Any failure asks the scheduler to reschedule the job.
            jobFinished(params, true);
            params.getJobId();
            TimeFormats.formatWithMinutes(System.currentTimeMillis());
        }
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Asks the scheduler to retry a run that was stopped early.
        return true;
    }
}
