package dravitor;

import android.content.Context;

/**
 * Each get call resolves all three providers, then builds InitHelper from the application
 * component.
 */
public final class InitHelper_Factory implements xg.a_2 {
    public final xg.a_2<WifiHelpRegistrar> registrarProvider;
    public final xg.a_2<ContextReader> contextReaderProvider;
    public final xg.a_2<Context> contextProvider;

    public InitHelper_Factory(xg.a_2<WifiHelpRegistrar> registrarProvider, xg.a_2<ContextReader> contextReaderProvider, xg.a_2<Context> contextProvider) {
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
