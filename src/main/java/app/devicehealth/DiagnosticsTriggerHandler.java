/*
 * On every action, sends a CUSTOMER_CARE_CALL analytics event, then either starts a fresh
 * background diagnostic with immediate upload or starts TaskService to send stored reports now. A
 * diagnostic is chosen only when the last one is stale, none is marked running in the shared
 * diagnostics.running flag, and the opt-in status allows it.
 */
package app.devicehealth;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.valsaro.analytics.event.AnalyticsEventName;
import com.valsaro.coverage.devicehealth.diagnostic.DiagnosticMode;
import com.valsaro.coverage.devicehealth.intent.ServiceAction;
import com.valsaro.coverage.devicehealth.service.TaskService;

import analytics.AnalyticsEvent;
import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.diagnostics3.DiagnosticService;
import app.diagnostics3.DiagnosticsManager;
import app.diagnostics.DiagnosticsEnabledChecker;
import app.diagnostics.TimestampPreferences;
import app.events.RefreshEvent;
import app.devicehealth.service.ServiceIntentFactory;
import app.notification.ForegroundNotifier;
import service.intent.IntentHandler;
import timber.log.Timber;

public class DiagnosticsTriggerHandler implements IntentHandler {

  public DiagnosticsManager diagnostics;
  public ServiceIntentFactory uploader;
  public TimestampPreferences settings;
  public DiagnosticsEnabledChecker policy;
  public ForegroundNotifier serviceStarter;

  public DiagnosticsTriggerHandler() {
    AppComponent component = ((AppComponent) AppComponentHolder.instance.component);
    diagnostics = component.taskProvider.get();
    uploader = component.loggerProvider.get();
    Context context = component.contextProvider.get();
    TimestampPreferences settings = component.storageProvider.get();
    this.settings = settings;
    policy = component.createHost();
    serviceStarter = component.eventProvider.get();
  }

  @Override
  public void handleIntent(Enum action, Intent intent) {
    ServiceAction serviceAction = (ServiceAction) action;
    long lastupdatetime = settings.getLastDiagnosticTime();
    new AnalyticsEvent(AnalyticsEventName.CUSTOMER_CARE_CALL.getName(), null, 0L, false).send();
    // A negative value means the stored time is ahead of the clock.
    long elapsed = System.currentTimeMillis() - lastupdatetime;
    String validityKey = settings.buildKey("diagnostics_validity_period");
    // Stale means older than the stored validity period, 600000 ms by default, or negative. For
    // example, with the last run at 1,000,000 and now at 1,700,000, elapsed is 700,000, which
    // exceeds 600,000, so it runs. At 1,500,000, elapsed is 500,000 and control falls to the
    // report path.
    boolean shouldRun = (elapsed > settings.preferences.getLong(validityKey, 600000L) || elapsed < 0L);

    if (shouldRun && !diagnostics.running.get() && policy.optInStatus.isDiagnosticsAllowed()) {
      // The flag is set before the service starts, so later triggers take the report path while it
      // stays true.
      diagnostics.running.set(true);
      ServiceIntentFactory intentFactory = diagnostics.intentFactory;
      intentFactory.context.startService(new Intent(intentFactory.context, DiagnosticService.class).setAction("performDiagnostic")
          .putExtra("diagnosticMode", DiagnosticMode.BACKGROUND.name()).putExtra("uploadNow", Boolean.TRUE));
      new RefreshEvent().publish();
    } else {
      ForegroundNotifier starter = serviceStarter;
      ServiceAction sendReports = ServiceAction.SEND_REPORTS;
      Intent sendIntent = starter.intent = new Intent(uploader.context, TaskService.class).setAction(sendReports.withPackage(uploader.context))
          .putExtra("uploadNow", Boolean.TRUE);
      Context starterContext = starter.context;
      // The intent is also kept on the starter, and both the context and the intent are checked
      // before any start.
      if (starterContext == null) {
        Timber.i("Context is null, Suppressing the start of Service", new Object[0]);
      } else if (sendIntent == null) {
        Timber.i("intent is null, Suppressing the start of Service", new Object[0]);
      } else if (Build.VERSION.SDK_INT > 25 && starter.isInBackground(starterContext)) {
        starter.context.startForegroundService(starter.intent);
      } else {
        starter.context.startService(starter.intent);
      }
    }
  }

  @Override
  public void stop() {

  }
}
