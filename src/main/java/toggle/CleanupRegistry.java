package toggle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds what must be cleaned up when the coverage SDK is destroyed; the SDK runs each cleanable
 * once, while the registry is active.
 */
public class CleanupRegistry {
    private static final CleanupRegistry instance = new CleanupRegistry();

    public volatile boolean active = true;
    public final Map<String, Cleanable> cleanables = new ConcurrentHashMap<>();

    public static CleanupRegistry getInstance() {
        return instance;
    }

    public interface Cleanable {
        void cleanUp();
    }
}
