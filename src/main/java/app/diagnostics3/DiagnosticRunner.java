/*
 * Gates and launches diagnostic test runs. The constructor fills its dependencies through
 * component injection. Only when the phone-state permission is granted does it take the reporter
 * and timestamp storage from the injected diagnostics component and create a report writer.
 * startDiagnostic checks the enabled and opt-in settings, then hands the run and that writer to
 * the reporter.
 */
package app.diagnostics3;

import android.Manifest;
import android.content.Context;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.diagnostics.DiagnosticsComponent;
import app.diagnostics.DiagnosticsEnabledChecker;
import logging.Logger2;
import app.diagnostics.TimestampPreferences;

import com.valsaro.coverage.devicehealth.diagnostic.DiagnosticMode;
import com.valsaro.coverage.devicehealth.diagnostic.DiagnosticSelectiveTests;
import com.valsaro.coverage.devicehealth.diagnostic.DiagnosticTestLaunchMode;
import com.valsaro.coverage.devicehealth.test.core.CardSectionNameEnum;
import com.valsaro.coverage.frameworks.tmocommons.permission.PermissionUtil;

public class DiagnosticRunner {
    public Context context;
    public DiagnosticsManager reporter;
    public TimestampPreferences storage;

    public DiagnosticsEnabledChecker settings;
    public DiagnosticsComponent appComponent;

    public ReportFileWriter launcher;

    public DiagnosticRunner() {

        ((AppComponent) AppComponentHolder.instance.component).injectNotifier(this);

        // Reads context, which nothing in this class assigns, so it relies on the injection call
        // above. A missing permission returns early and leaves reporter, storage and launcher
        // null.
        if (!new PermissionUtil().checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            Logger2.instance.log("the Diagnostic SDK doesn't have READ_PHONE_STATE Permission", new Object[0]);
            return;
        }

        reporter = appComponent.configStore;
        storage = appComponent.timestampPreferences;

        launcher = new ReportFileWriter();
    }

    public final boolean startDiagnostic(DiagnosticSelectiveTests selectiveTests, DiagnosticMode mode, CardSectionNameEnum cardSectionNameEnum, boolean isInitiatedByUser, boolean diagnosticsUploadNow, DiagnosticTestLaunchMode diagnosticTestLaunchMode) {

        // Both the enabled flag and the opt-in status must be true. The refusal below applies only
        // to BACKGROUND, so FOREGROUND and SELECTIVE runs go ahead even when disabled. For
        // example, with diagnostics enabled, opt-in refused and mode SELECTIVE, the call still
        // reaches performTests and returns true.
        boolean isAllowed = settings.isDiagnosticsEnabled() && settings.optInStatus.isDiagnosticsAllowed();
        if (!isAllowed && mode == DiagnosticMode.BACKGROUND) {
            reporter.onDiagnosticsDisabled();
            return false;
        }
        // A true result only means the run was handed to the reporter, not that any test passed.
        reporter.performTests(null, null, mode, launcher, selectiveTests, cardSectionNameEnum, isInitiatedByUser, diagnosticsUploadNow, diagnosticTestLaunchMode);
        return true;
    }
}
