/*
 * Android service that handles one diagnostic request per start command and then stops itself.
 * onCreate obtains the diagnostics component, builds a DiagnosticRunner, injects it and puts the
 * service in the foreground with a notification. onStartCommand requires the phone-state
 * permission and reads the mode and flags from the intent extras. It passes BACKGROUND and
 * SELECTIVE requests to the runner and records the mode whenever the runner accepts the run.
 * Binding is not supported.
 */
package app.diagnostics3;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.diagnostics.DiagnosticsComponent;
import logging.Logger2;
import app.notification.ForegroundNotifier;
import app.diagnostics.TimestampPreferences;

import com.valsaro.coverage.devicehealth.diagnostic.DiagnosticMode;
import com.valsaro.coverage.devicehealth.diagnostic.DiagnosticSelectiveTests;
import com.valsaro.coverage.devicehealth.diagnostic.DiagnosticTestLaunchMode;
import com.valsaro.coverage.devicehealth.test.core.CardSectionNameEnum;
import com.valsaro.coverage.frameworks.tmocommons.permission.PermissionUtil;

import java.util.Objects;

public class DiagnosticService extends Service {
    public DiagnosticsComponent component;
    public DiagnosticRunner diagnosticController;

    @Override
    public void onCreate() {
        super.onCreate();
        AppComponent appComponent = (AppComponent) AppComponentHolder.getInstance(this).component;

        component = appComponent.engineProvider.get();

        diagnosticController = new DiagnosticRunner();

        // The runner's constructor has already injected itself through the holder's instance; this
        // injects it again through the component obtained here.
        appComponent.injectNotifier(diagnosticController);

        new ForegroundNotifier().startForegroundNotification(this);

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is reached only through start
        // commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Without the permission the intent is never read: the service stops and returns Service's
        // default start result.
        if (!new PermissionUtil().checkPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE)) {

            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        TimestampPreferences preferences = component.timestampPreferences;
        // Any failure here, including a null intent or an unknown mode string, is swallowed. In
        // that case the service still stops itself.
        try {
            Objects.requireNonNull(diagnosticController);
            DiagnosticMode diagnosticMode;
            // A missing extra defaults to FOREGROUND; a present one is converted by
            // DiagnosticMode.getValue.
            if (intent.hasExtra("diagnosticMode")) {
                diagnosticMode = DiagnosticMode.getValue(intent.getStringExtra("diagnosticMode"));
            }else
                diagnosticMode = DiagnosticMode.FOREGROUND;

            // Both flags default to false when absent. initiatedByUser reaches the runner only in
            // SELECTIVE mode, because the BACKGROUND branch always passes false.
            boolean showUIResults = intent.getBooleanExtra("initiatedByUser", false);
            Boolean uploadNow = intent.getBooleanExtra("uploadNow", false);
            Logger2.instance.log("perform coverage with mode = %s", new Object[]{diagnosticMode.name()});

            switch (diagnosticMode) {
                // Foreground only reads the extra again and starts nothing.
                case FOREGROUND:
                    intent.getStringExtra("diagnosticMode");
                    break;
                case BACKGROUND:
                    //in this mode results will not be shown
                    boolean enabled = diagnosticController.startDiagnostic(null, diagnosticMode, CardSectionNameEnum.DIAGNOSTIC_SERVICE, false, uploadNow, DiagnosticTestLaunchMode.LAUNCH_CUSTOMER_CARE_CALL);
                    // The mode is saved only when the runner accepted the run, so a BACKGROUND
                    // request refused by disabled settings leaves the stored mode unchanged.
                    if (enabled) {
                        preferences.saveMode(diagnosticMode);
                    }
                    break;
                case SELECTIVE:
                    // Selective mode needs a serialized test selection; without one nothing runs, but
                    // the service still stops.
                    DiagnosticSelectiveTests tests = (DiagnosticSelectiveTests) intent.getSerializableExtra("diagnostic_selective_tests");
                    if (tests != null) {
                        tests.toString();
                        enabled = diagnosticController.startDiagnostic(tests, diagnosticMode, CardSectionNameEnum.DIAGNOSTIC_SERVICE, showUIResults, uploadNow, DiagnosticTestLaunchMode.LAUNCH_CUSTOMER_CARE_CALL);
                        if (enabled) {
                            // Unlike the background branch, this saves through the runner's
                            // storage field rather than the service component's preferences.
                            diagnosticController.storage.saveMode(diagnosticMode);
                        }
                    }
                    break;
            }

            // Stopping right after dispatch ends the service for every handled mode, including
            // FOREGROUND, where nothing was started.
            stopSelf();
        } catch (Exception e) {
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
