/*
 * Tracks one module's readiness flags and registrations. allModulesReady is true only when every
 * value in moduleStates is true, disabled is false and ready is set; an empty moduleStates map
 * passes the first check.
 */
package app.datacollection;

import com.valsaro.coverage.frameworks.datacollection.ModuleId;

import java.util.EnumMap;
import java.util.Map;

public class ModuleStatus {
  public Map<ModuleId, Boolean> moduleStates = new EnumMap<>(ModuleId.class);
  public DaoContainer daoRegistry;
  public boolean ready;
  public boolean started;
  public EventContext sink;

  public boolean disabled;

  public boolean allModulesReady() {
    for (Boolean ready : moduleStates.values()) {
      if (!ready) {
        return false;
      }
    }
    if (disabled) return false;
    return this.ready;
  }
}
