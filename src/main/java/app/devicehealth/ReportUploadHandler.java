/*
 * Sends stored coverage reports when diagnostics are enabled on the server and allowed by the
 * user's opt-in. Every file in the reports directory that ServerReportFilter accepts goes to
 * sendReport with the intent's uploadNow flag. The ReportUploader is set by injectBroadcaster in
 * the constructor.
 */
package app.devicehealth;

import android.content.Intent;

import com.valsaro.coverage.devicehealth.intent.ServiceAction;
import com.valsaro.coverage.devicehealth.storage.ReportStorage;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.diagnostics5.ReportUploader;
import service.intent.IntentHandler;

import java.io.File;
import timber.log.Timber;

public class ReportUploadHandler implements IntentHandler  {
  public ReportUploader reportManager;

  public ReportUploadHandler() {
    ((AppComponent) AppComponentHolder.instance.component).injectBroadcaster(this);
  }

  @Override
  public void stop() {

  }

  @Override
  public void handleIntent(Enum action, Intent intent) {
    ServiceAction serviceAction = (ServiceAction) action;
    ReportUploader sender = reportManager;
    // Defaults to false when the extra is absent.
    Boolean uploadNow = intent.getBooleanExtra("uploadNow", false);
    if (sender.diagnosticsPoster.isDiagnosticsEnabled() && sender.diagnosticsPoster.optInStatus.isDiagnosticsAllowed()) {
      // The class lock serializes this listing and sending with any other code that locks
      // ReportUploader.class.
      synchronized (ReportUploader.class) {
        ReportStorage storage = sender.reportStorage;
        ReportStorage.ServerReportFilter filter = new ReportStorage.ServerReportFilter();
        File[] files = null;
        File directory = storage.reportsDir;
        if (directory != null) {
          files = directory.listFiles(filter);
        }
        // A missing directory or a failed listing both leave files null and become an empty array,
        // so nothing is sent.
        if (files == null) {
          files = ReportStorage.emptyFiles;
        }
        for (int i = 0; i < files.length; i++) {
          sender.sendReport(files[i], uploadNow);
        }
      }
    } else {
      Timber.i("couldn't send report from coverage as it is disabled on the server or user has opted out from this feature.", new Object[0]);
    }
  }
}
