/*
 * Records which modules one module depends on, both in the framework and in that module's state
 * map. Every public setter delegates to updateModules.
 */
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
        Framework.addDependencies(framework, moduleId, modules);
        // The module must already have an entry in moduleStates; otherwise info is null and the
        // clear call throws.
        ModuleStatus info = framework.moduleStates.get(moduleId);
        // Replaces the previous set: for example, {A, B} yields A to false and B to false, and any
        // older ids are removed.
        info.moduleStates.clear();
        for (ModuleId id : modules) {
            info.moduleStates.put(id, false);
        }
    }

    public void setModules(Set<ModuleId> modules) {
        updateModules(modules);
    }

    public void registerDependencies(Set<ModuleId> modules) {
        updateModules(modules);
    }

    public void setModuleIds(Set<ModuleId> modules) {
        updateModules(modules);
    }

    public void register(Set<ModuleId> modules) {
        updateModules(modules);
    }

    public void addDependencies(Set<ModuleId> modules) {
        updateModules(modules);
    }

    public void addChildren(Set<ModuleId> modules) {
        updateModules(modules);
    }

    public void setDependencies(Set<ModuleId> modules) {
        updateModules(modules);
    }

    public void addAll(Set<ModuleId> modules) {
        updateModules(modules);
    }
}
