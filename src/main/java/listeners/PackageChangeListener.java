package listeners;

import packages.PackageCache;
import service.ServiceStarter;

/**
 * Keeps the package cache current and reports installs, updates and removals to the task queue.
 */
public class PackageChangeListener {
    public PackageCache packageCache;
    public ServiceStarter serviceStarter;
}
