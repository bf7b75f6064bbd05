package app.devicehealth;

import android.content.Context;
import android.content.Intent;

import com.valsaro.coverage.devicehealth.intent.ServiceAction;

import app.component.AppComponent;
import app.component.AppComponent2;
import reporting.ErrorReporter;
import service.intent.IntentHandler;

/**
 * Hands error report processing to ErrorReporter for every action it receives.
 */
public class CleanupHandler implements IntentHandler {
  public Context context = ((AppComponent) AppComponent2.instance.component).contextProvider.get();

  @Override
  public void handleIntent(Enum action, Intent intent) {
    ServiceAction serviceAction = (ServiceAction) action;
    // The action is cast but not used; every action leads to the same processing.
    ErrorReporter.process(context);
  }

  @Override
  public void stop() {

  }
}
