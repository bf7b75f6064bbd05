/*
 * Supplies Performance instances for dependency injection. It holds seven providers and, on each
 * get, resolves every one and passes the results to the Performance constructor. The inputs are
 * app info, lazily wrapped config and event settings, a session source, remote config, a perf
 * config object and the session manager.
 */
package app.perf;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;

import core.AppInfo;
import deferred.LazyProvider;
import events.EventSettings;
import inject.Provider;
import app.remote.ConfigProvider;
import session.SessionSource;

/**
 * Provides instances of {@link Performance}
 */
public final class PerformanceFactory implements Provider {
    public final Provider<AppInfo> configProvider;
    public final Provider<LazyProvider<ConfigProvider>> traceLoggerProvider;
    public final Provider<SessionSource> sessionSourceProvider;
    public final Provider<LazyProvider<EventSettings>> sessionTraceProvider;
    public final Provider<RemoteConfigManager> remoteConfigProvider;
    public final Provider<com.google.firebase.perf.config.a_2> perfConfigProvider;
    public final Provider<SessionManager> sessionManagerProvider;

    /**
     * Stores the providers without calling them, so nothing is resolved until get runs.
     */
    public PerformanceFactory(Provider<AppInfo> configProvider, Provider<LazyProvider<ConfigProvider>> traceLoggerProvider, Provider<SessionSource> sessionSourceProvider, Provider<LazyProvider<EventSettings>> sessionTraceProvider, Provider<RemoteConfigManager> remoteConfigProvider, Provider<com.google.firebase.perf.config.a_2> perfConfigProvider, Provider<SessionManager> sessionManagerProvider) {
        this.configProvider = configProvider;
        this.traceLoggerProvider = traceLoggerProvider;
        this.sessionSourceProvider = sessionSourceProvider;
        this.sessionTraceProvider = sessionTraceProvider;
        this.remoteConfigProvider = remoteConfigProvider;
        this.perfConfigProvider = perfConfigProvider;
        this.sessionManagerProvider = sessionManagerProvider;
    }

    /**
     * Returns a new instance of {@link Performance} by resolving service providers
     *
     * @return The new instance of {@link Performance}
     */
    @Override
    public Object get() {
        // Each call resolves all seven providers in turn and builds a fresh Performance, so this
        // class caches no instance. A provider that throws stops construction.
        return new Performance(this.configProvider.get(),
                this.traceLoggerProvider.get(),
                this.sessionSourceProvider.get(),
                this.sessionTraceProvider.get(),
                this.remoteConfigProvider.get(),
                this.perfConfigProvider.get(),
                this.sessionManagerProvider.get()
        );
    }
}
