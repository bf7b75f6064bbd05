/*
 * Deferred database task for one package-replaced broadcast: it keeps the module, package name,
 * broadcast time and callback, and when handle receives a DaoProvider it stores an upgrade record
 * through AppInstallModule.saveInstallData.
 */
package appinstall;

import java.sql.SQLException;

import app.datacollection.DaoCallback;
import app.datacollection.DaoProvider;
import app.datacollection.EventContext;
import logging.Logger2;

public class PackageUpgradeHandler implements DaoCallback {

    public final AppInstallModule module;
    public final String packageName;
    public final long timestamp;
    public final EventContext callback;

    /**
     * The package name arrives as the scheme-specific part of the broadcast's data URI.
     */
    public PackageUpgradeHandler(AppInstallModule module, String schemeSpecificPart, long timestamp, EventContext callback) {
        this.module = module;
        this.packageName = schemeSpecificPart;
        this.timestamp = timestamp;
        this.callback = callback;
    }

    @Override
    public void handle(DaoProvider daoProvider) throws SQLException {
        long s = System.currentTimeMillis();
        Logger2.logger.log("AppInstallModel UPDATE. packageName %s, timestamp: %s", packageName, timestamp);
        // Uses the broadcast's timestamp, not the handling time; an unknown package yields no row.
        AppInstallModule.saveInstallData(module, packageName, "event.application.upgraded", daoProvider, callback, timestamp);
        long e = System.currentTimeMillis();
    }

}
