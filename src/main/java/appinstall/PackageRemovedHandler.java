/*
 * Deferred database task for one package-removed broadcast: it keeps the module, package name,
 * broadcast time and callback, and when handle receives a DaoProvider it stores an uninstall
 * record through AppInstallModule.saveInstallData.
 */
package appinstall;

import java.sql.SQLException;

import app.datacollection.DaoCallback;
import app.datacollection.DaoProvider;
import app.datacollection.EventContext;
import logging.Logger2;

public class PackageRemovedHandler implements DaoCallback {

    public final AppInstallModule module;
    public final String packageName;
    public final long timestamp;
    public final EventContext callback;

    /**
     * The package name arrives as the scheme-specific part of the broadcast's data URI.
     */
    public PackageRemovedHandler(AppInstallModule module, String schemeSpecificPart, long timestamp, EventContext callback) {
        this.module = module;
        this.packageName = schemeSpecificPart;
        this.timestamp = timestamp;
        this.callback = callback;
    }

    @Override
    public void handle(DaoProvider daoProvider) throws SQLException {
        long s = System.currentTimeMillis();
        Logger2.logger.log("AppInstallModel REMOVE. packageName %s, timestamp: %s", packageName, timestamp);
        // Uses the broadcast's timestamp, not the handling time; an unknown package yields no row.
        AppInstallModule.saveInstallData(module, packageName, "event.application.uninstalled", daoProvider, callback,timestamp);
        long e = System.currentTimeMillis();
    }
}
