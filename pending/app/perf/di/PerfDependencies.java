/*
 * Holds the data store, the settings and two deferred providers passed in at construction.
 * PerfProviderFactory reads the store and the transport provider from it by kind. Nothing is
 * null-checked here; the factory checks when it returns a field.
 */
package app.perf.di;

import deferred.DeferredProvider;

import session.SessionSource;

import settings.Settings;

import store.DataStore;

import transport.TransportSource;

public class PerfDependencies {
    public final DataStore store;

    public final Settings settings;

    public final DeferredProvider<SessionSource> sessionProvider;

    public final DeferredProvider<TransportSource> transportProvider;


    public PerfDependencies(DataStore store,
                            Settings settings, DeferredProvider<SessionSource> sessionProvider,
                            DeferredProvider<TransportSource> transportProvider) {
        this.store = store;
        this.settings = settings;
        this.sessionProvider = sessionProvider;
        this.transportProvider = transportProvider;
    }
}
