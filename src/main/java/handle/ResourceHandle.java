package handle;

/** A running piece of work that can be cancelled; cancel returns whether this call stopped it. */
public interface ResourceHandle {
    boolean cancel();
}
