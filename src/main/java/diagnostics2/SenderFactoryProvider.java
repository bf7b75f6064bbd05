/*
 * Each get call returns a new SenderFactory whose eventCollector is still null.
 */
package diagnostics2;

public final class SenderFactoryProvider implements javax.inject.Provider<SenderFactory> {

    public static final SenderFactoryProvider INSTANCE = new SenderFactoryProvider();

    @Override
    public SenderFactory get() {
        return new SenderFactory();
    }
}
