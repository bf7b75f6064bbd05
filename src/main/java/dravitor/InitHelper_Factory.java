/*
 * A raw Provider that produces InitHelper instances. Each get() calls its three stored providers
 * in order and then constructs an InitHelper.
 */
package dravitor;

import javax.inject.Provider;

import android.content.Context;

/**
 * Because the raw Provider type is used, get() returns Object and callers must cast the result to
 * InitHelper.
 */
public final class InitHelper_Factory implements Provider {
    public final Provider<WifiHelpRegistrar> registrarProvider;
    public final Provider<ContextReader> contextReaderProvider;
    public final Provider<Context> contextProvider;

    public InitHelper_Factory(Provider<WifiHelpRegistrar> registrarProvider, Provider<ContextReader> contextReaderProvider, Provider<Context> contextProvider) {
        this.registrarProvider = registrarProvider;
        this.contextReaderProvider = contextReaderProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        WifiHelpRegistrar registrar = registrarProvider.get();
        ContextReader reader = contextReaderProvider.get();
        Context ctx = contextProvider.get();
        // The provided values are fetched but not passed to InitHelper.
        return new InitHelper();
    }
}
