package app.perf;

import startup.Startup;

/**
 * Delegates to {@link Performance#getInstance()}.
 */
public final class StartupInitializer implements Startup.Initializable {
    /**
     * Delegates to {@link Performance#getInstance()}.
     */
    @Override
    public void initialize() {
        // Called only for its side effect. The returned instance is discarded.
        Performance.getInstance();
    }
}
