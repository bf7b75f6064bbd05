package app.component;

import android.content.Context;

import app.perf.di.PerfDependencies;

import config.AkaHeader;

import inject.Provider;

import java.util.Objects;

public final class ProviderFactory implements Provider {
    /**
     * kind 0 provides the module's Context; any other value provides the perf settings.
     */
    public final int kind;
    public final Object source;

    public ProviderFactory(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public Object get() {
        switch (this.kind) {
            case 0:
                Context context = ((AppModule) this.source).context;
                // A null here fails fast with a NullPointerException instead of being injected.
                Objects.requireNonNull(context, "Cannot return null from a non-@Nullable @Provides method");
                return context;
            default:
                AkaHeader settings = ((PerfDependencies) this.source).settings;
                Objects.requireNonNull(settings, "Cannot return null from a non-@Nullable @Provides method");
                return settings;
        }
    }
}
