package diagnostics2;

public final class SenderFactoryProvider implements xg.a_2 {

    /**
     * Shared provider instance; every get() still builds a new, unconfigured SenderFactory.
     */
    public static final SenderFactoryProvider INSTANCE = new SenderFactoryProvider();

    @Override
    public Object get() {
        return new SenderFactory();
    }
}
