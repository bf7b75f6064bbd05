package app.datacollection;

import com.valsaro.coverage.frameworks.datacollection.ModuleId;

import java.util.Collections;
import java.util.List;

/**
 * Orders module lists so that each module comes after the modules it depends on.
 */
public interface DependencySorter {
    /**
     * Sorts {@code modules} in place by their position in {@code order}.
     */
    void sort(List<ModuleId> modules, List<ModuleId> order);

    /**
     * Sorts by index in the order list; modules missing from it go first.
     */
    class ByOrder implements DependencySorter {
        @Override
        public void sort(List<ModuleId> modules, List<ModuleId> order) {
            Collections.sort(modules, (a, b) -> Integer.compare(order.indexOf(a), order.indexOf(b)));
        }
    }
}
