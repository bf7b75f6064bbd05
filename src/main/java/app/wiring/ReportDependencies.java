/*
 * Holder for a ServiceLauncher and a UiController, filled by ReportDependenciesFactory.
 */
package app.wiring;

import launcher.ServiceLauncher;
import ui.UiController;

public class ReportDependencies {
    public ServiceLauncher store;
    public UiController config;
}
