/*
 * Holds a map from module id to reported module state, created empty with initial capacity 37. The
 * constructor throws NullPointerException if the app component is not installed.
 */
package app.datacollection;

import com.valsaro.coverage.frameworks.datacollection.Framework;
import com.valsaro.coverage.frameworks.datacollection.ModuleId;

import app.component.AppComponent;
import app.component.AppComponentHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ModuleStateRegistry {

  public final Map<ModuleId, Framework.OnDcfModuleStateChangedEvent.DcfModuleState> moduleStates;

  public ModuleStateRegistry() {
    Objects.requireNonNull((AppComponent) AppComponentHolder.instance.component);
    ModuleId.values();
    moduleStates = new HashMap<>(37);
  }

}
