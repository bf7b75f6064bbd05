package jobscheduler;

import java.util.HashSet;
import java.util.Set;

/**
 * Derives job ids from class names.
 */
public class ClassIdGenerator {

    /**
     * Job ids handed out via idFor().
     */
    public Set<Integer> ids = new HashSet<>();


    /**
     * Get an id for the given class: the hash code of its name. The id is recorded as used.
     */
    public int idFor(Class<?> clazz) {
        // Equal class names always give the same id, and two different names can hash to the same
        // id, so two services could share one job id.
        int id = clazz.getName().hashCode();
        // Locks on the class, not the instance, so every generator shares one lock even though
        // each has its own set.
        synchronized (ClassIdGenerator.class) {
            ids.add(id);
            return id;
        }
    }

}
