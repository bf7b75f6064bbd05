/*
 * Supplies DiagnosticsBootstrap instances for dependency injection from six stored providers. Each
 * get() first builds the bootstrap, whose constructor pulls its own dependencies from the global
 * AppComponent rather than from these providers. It then calls each stored provider once, in
 * declaration order, and returns the bootstrap.
 */
package diagnostics4;

import android.content.Context;

import com.valsaro.coverage.devicehealth.diagnostic.DiagnosticsTestsStorage;

import app.diagnostics4.Bootstrap;
import app.diagnostics3.DiagnosticsManager;
import app.diagnostics3.TypedEventBus;
import javax.inject.Provider;
import app.diagnostics.TimestampPreferences;

public final class DiagnosticsBootstrap_Factory implements Provider<DiagnosticsBootstrap> {
  public final Provider<DiagnosticsManager> primaryProvider;

  public final Provider<TypedEventBus> secondaryProvider;

  public final Provider<Context> contextProvider;

  public final Provider<DiagnosticsTestsStorage> storageProvider;

  public final Provider<Bootstrap> workerProvider;

  public final Provider<TimestampPreferences> configProvider;

  /**
   * The providers are stored without checks, so a null one only fails later, with a
   * NullPointerException when get() reaches it.
   */
  public DiagnosticsBootstrap_Factory(
      Provider<DiagnosticsManager> primaryProvider,
      Provider<TypedEventBus> secondaryProvider,
      Provider<Context> contextProvider,
      Provider<DiagnosticsTestsStorage> storageProvider,
      Provider<Bootstrap> workerProvider,
      Provider<TimestampPreferences> configProvider) {
    this.primaryProvider = primaryProvider;
    this.secondaryProvider = secondaryProvider;
    this.contextProvider = contextProvider;
    this.storageProvider = storageProvider;
    this.workerProvider = workerProvider;
    this.configProvider = configProvider;
  }

  @Override
  public DiagnosticsBootstrap get() {
    // Construction comes first, so the global AppComponent must be ready before get() is called,
    // even if every stored provider could work without it.
    DiagnosticsBootstrap diagnosticsBootstrap = new DiagnosticsBootstrap();
    // Whether these calls create new objects or return shared ones depends on each provider.
    // Either way, each call happens once per get(), whatever the outcome of the others.
    DiagnosticsManager manager = primaryProvider.get();
    TypedEventBus bus = secondaryProvider.get();
    Context context = contextProvider.get();
    DiagnosticsTestsStorage storage = storageProvider.get();
    Bootstrap worker = workerProvider.get();
    TimestampPreferences config = configProvider.get();
    return diagnosticsBootstrap;
  }
}
