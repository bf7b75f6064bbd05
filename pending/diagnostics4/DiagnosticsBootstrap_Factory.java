package diagnostics4;

import android.content.Context;

import com.valsaro.coverage.devicehealth.diagnostic.DiagnosticsTestsStorage;

import app.diagnostics4.Bootstrap;
import app.diagnostics3.DiagnosticsManager;
import app.diagnostics3.TypedEventBus;
import network.NetworkUtils;
import app.diagnostics.TimestampPreferences;

/**
 * Takes providers for each dependency but builds DiagnosticsBootstrap without passing them in.
 */
public final class DiagnosticsBootstrap_Factory implements xg.a_2 {
  public final xg.a_2<DiagnosticsManager> primaryProvider;

  public final xg.a_2<TypedEventBus> secondaryProvider;

  public final xg.a_2<Context> contextProvider;

  public final xg.a_2<DiagnosticsTestsStorage> storageProvider;

  public final xg.a_2<Bootstrap> workerProvider;

  public final xg.a_2<TimestampPreferences> configProvider;

  /**
   * helperProvider is accepted but not stored; a NetworkUtils is created directly instead.
   */
  public DiagnosticsBootstrap_Factory(
      xg.a_2<DiagnosticsManager> primaryProvider,
      xg.a_2<TypedEventBus> secondaryProvider,
      xg.a_2<Context> contextProvider,
      xg.a_2<DiagnosticsTestsStorage> storageProvider,
      xg.a_2<NetworkUtils> helperProvider,
      xg.a_2<Bootstrap> workerProvider,
      xg.a_2<TimestampPreferences> configProvider) {
    this.primaryProvider = primaryProvider;
    this.secondaryProvider = secondaryProvider;
    this.contextProvider = contextProvider;
    this.storageProvider = storageProvider;
    this.workerProvider = workerProvider;
    this.configProvider = configProvider;
  }

  @Override
  public Object get() {
    // Construction resolves its own dependencies from the application component before the
    // providers below are called.
    DiagnosticsBootstrap diagnosticsBootstrap = new DiagnosticsBootstrap();
    // The fetched values are unused; only calling get on each provider has any effect.
    DiagnosticsManager manager = primaryProvider.get();
    TypedEventBus bus = secondaryProvider.get();
    Context context = contextProvider.get();
    DiagnosticsTestsStorage storage = storageProvider.get();
    new NetworkUtils();
    Bootstrap worker = workerProvider.get();
    TimestampPreferences config = configProvider.get();
    return diagnosticsBootstrap;
  }
}
