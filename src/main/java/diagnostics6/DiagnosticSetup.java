package diagnostics6;

import android.content.Context;

import com.valsaro.coverage.devicehealth.storage.ReportStorage;

import com.valsaro.coverage.frameworks.configurations.DeviceDiagnosticConfiguration;

import app.component.AppComponent;
import app.component.AppComponentHolder;

import app.diagnostics5.ReportWriter;

import diagnostics.RootChecker;

import service.Service2;

import java.util.Objects;

/**
 * Sets up diagnostics from the app component and the given configuration.
 */
public class DiagnosticSetup implements Service2 {
  public RootChecker cache;
  public ReportStorage callback;
  public ReportWriter diagnostics;

  /**
   * @param context Context used to reach the app component.
   * @param callback {@link ReportStorage} kept by this instance.
   * @param config An instance of {@link DeviceDiagnosticConfiguration} used to create the report writer.
   */
  public DiagnosticSetup(Context context, ReportStorage callback, DeviceDiagnosticConfiguration config) {
    // Reads the root checker from the app component's provider; this throws if the component held
    // for the context is not an AppComponent.
    this.cache = (RootChecker) ((AppComponent) AppComponentHolder.getInstance(context).component).repositoryProvider.get();
    this.callback = callback;
    // A new writer is built from the given configuration for each instance, so each setup owns its
    // own writer.
    this.diagnostics = new ReportWriter(config);
  }

  @Override
  public void start() {
    // Only checks that the writer exists; start does nothing else.
    Objects.requireNonNull(this.diagnostics);
  }
}
