/*
 * Runnable that tells the framework's dependents about one data key for the provider's module.
 * Only the entry's key is used, and it must be a DaoKeyFactory or run throws ClassCastException.
 */
package app.datacollection;

import com.valsaro.coverage.frameworks.datacollection.Framework;

import storage.DaoKeyFactory;

import java.util.Map;

@SuppressWarnings({"rawtypes", "unchecked"})
public class FrameworkNotifier implements Runnable {
    public final Framework framework;
    public final ModuleTask provider;
    public final Map.Entry entry;

    public FrameworkNotifier(Framework framework, ModuleTask provider, Map.Entry entry) {
        this.framework = framework;
        this.provider = provider;
        this.entry = entry;
    }

    @Override
    public void run() {
        Framework.notifyDependents(framework, provider.getModuleId(), (DaoKeyFactory) entry.getKey());
    }
}
