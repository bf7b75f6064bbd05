package app.devicehealth;

import android.content.Context;
import android.content.Intent;

import java.io.File;

import com.valsaro.coverage.devicehealth.intent.ServiceAction;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import diagnostics.RootChecker;
import service.intent.IntentHandler;

/**
 * Deletes the SIM-bound data directories (files/coverage/<SIM id>, see ReportStorage) for every
 * action it receives.
 */
public class CleanupHandler implements IntentHandler {
  public Context context = ((AppComponent) AppComponentHolder.instance.component).contextProvider.get();

  @Override
  public void handleIntent(Enum action, Intent intent) {
    ServiceAction serviceAction = (ServiceAction) action;
    // The action is cast but not used; every action leads to the same processing.
    File[] dirs = new File(context.getFilesDir(), "coverage").listFiles();
    if (dirs != null) {
      RootChecker files = new RootChecker();
      for (File dir : dirs) {
        // "not_bound" holds the data that is not tied to a SIM.
        if (dir.isDirectory() && !"not_bound".equals(dir.getName())) {
          files.deleteRecursive(dir);
        }
      }
    }
  }

  @Override
  public void stop() {

  }
}
