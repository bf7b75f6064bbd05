/*
 * Provider that assembles a new ReportDependencies on every get call, pulling from four providers
 * in a fixed order. Only the ServiceLauncher and the UiController end up in the result.
 */
package app.wiring;

import android.content.Context;
import javax.inject.Provider;
import app.notification.ForegroundNotifier;
import launcher.ServiceLauncher;
import ui.UiController;

public final class ReportDependenciesFactory implements Provider {
    public final Provider<ServiceLauncher> storeProvider;

    public final Provider<ForegroundNotifier> dataProvider;

    public final Provider<UiController> configProvider;

    public final Provider<Context> contextProvider;

    public ReportDependenciesFactory(Provider<ServiceLauncher> storeProvider,
                                     Provider<ForegroundNotifier> dataProvider,
                                     Provider<UiController> configProvider,
                                     Provider<Context> contextProvider) {
        this.storeProvider = storeProvider;
        this.dataProvider = dataProvider;
        this.configProvider = configProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        var deps = new ReportDependencies();
        // Providers are queried in declaration order, so any side effects of their get calls
        // happen in that order too.
        deps.store = storeProvider.get();
        // Resolved but not kept.
        var notifier = dataProvider.get();
        deps.config = configProvider.get();
        var ctx = contextProvider.get();
        return deps;
    }
}
