/*
 * Supplies one process-wide singleton chosen by kind. Kind 0 returns the ConfigResolver instance,
 * and any other value returns the SessionManager instance.
 */
package app.perf.di;

import com.google.firebase.perf.config.ConfigResolver;
import com.google.firebase.perf.session.SessionManager;

import inject.InstanceProvider;

import java.util.Objects;

public final class PerfSingletonFactory implements InstanceProvider {
    public final int kind;
    public final PerfDependencies module;

    public PerfSingletonFactory(PerfDependencies module, int kind) {
        this.kind = kind;
        this.module = module;
    }

    @Override
    public Object get() {
        // Each call fetches the instance again through getInstance. A null result throws
        // NullPointerException with the given message rather than being returned.
        switch (kind) {
            case 0:
                return Objects.requireNonNull(
                        ConfigResolver.getInstance(),
                        "Cannot return null from a non-@Nullable @Provides method");
            default:
                return Objects.requireNonNull(
                        SessionManager.getInstance(),
                        "Cannot return null from a non-@Nullable @Provides method");
        }
    }

}
