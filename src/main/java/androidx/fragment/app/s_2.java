package androidx.fragment.app;

/**
 * The app's merged base class (the DraviTor fix executors extend it): keeps the owner object it
 * was built with.
 */
public class s_2 {
    public final Object owner;

    public s_2() {
        this(null);
    }

    public s_2(Object owner) {
        this.owner = owner;
    }
}
