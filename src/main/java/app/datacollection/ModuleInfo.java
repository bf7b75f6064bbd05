package app.datacollection;

import java.util.Map;

/**
 * Read-only view of a module: its identity, name, enabled and active flags, and configurable
 * parameters.
 */
public interface ModuleInfo {

  String getId();

  String getName();

  boolean isEnabled();

  boolean isActive();

  /**
   * Gets the various configurable parameters of the module and the possible values associated with it.
   *
   * @return the configurable parameters mapped to their possible values.
   */
  Map<String, Object[]> getParameters();
}
