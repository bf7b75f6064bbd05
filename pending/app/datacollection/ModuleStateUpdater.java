package app.datacollection;

import com.valsaro.coverage.frameworks.datacollection.Framework;
import com.valsaro.coverage.frameworks.datacollection.ModuleId;

import java.util.Set;

public class ModuleStateUpdater {
    public final ModuleId moduleId;
    public final Framework framework;

    public ModuleStateUpdater(Framework framework, ModuleId moduleId) {
        this.framework = framework;
        this.moduleId = moduleId;
    }

    /**
     * Updates module dependencies.
     *
     * @param modules a set of module identifiers
     */
    public void updateModules(Set<ModuleId> modules) {
        // Replaces the tracked dependencies and marks each one as not yet satisfied.
        Framework.addDependencies(framework, moduleId, modules);
        // Throws NullPointerException if the module has no state entry.
        ModuleStatus info = framework.moduleStates.get(moduleId);
        info.dependencyStates.clear();
        for (ModuleId id : modules) {
            info.dependencyStates.put(id, false);
        }
    }
}
