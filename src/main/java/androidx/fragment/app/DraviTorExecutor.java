package androidx.fragment.app;

/**
 * The app's merged base class (the DraviTor fix executors extend it): keeps the owner object it
 * was built with.
 */
public class DraviTorExecutor {
    public final Object owner;

    public DraviTorExecutor() {
        this(null);
    }

    public DraviTorExecutor(Object owner) {
        this.owner = owner;
    }
}
