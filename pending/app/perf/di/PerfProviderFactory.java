/*
 * Supplies one dependency chosen by kind. Kind 0 returns the module's store, and any other value
 * returns its deferred transport provider.
 */
package app.perf.di;

import inject.InstanceProvider;

import java.util.Objects;

public final class PerfProviderFactory implements InstanceProvider {
    public final int kind;
    public final PerfDependencies module;

    public PerfProviderFactory(PerfDependencies module, int kind) {
        this.kind = kind;
        this.module = module;
    }

    @Override
    public Object get() {
        switch (kind) {
            case 0:
                // A null field makes get throw NullPointerException with this message instead of
                // returning null.
                return Objects.requireNonNull(
                        module.store, "Cannot return null from a non-@Nullable @Provides method");
            default:
                return Objects.requireNonNull(
                        module.transportProvider,
                        "Cannot return null from a non-@Nullable @Provides method");
        }
    }

}
