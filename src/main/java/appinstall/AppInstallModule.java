/*
 * Records package install, upgrade and uninstall broadcasts as AppInstallData rows for a
 * diagnostics collection framework. sendEvent reads the broadcast's action, package name and
 * replacing flag, builds a per-event handler and queues it on the EventContext; the upgrade and
 * removal handlers later call saveInstallData with a DaoProvider. saveInstallData links the row to
 * an existing AppIdentifierModel and the shared report configuration, writes it, and posts the
 * table key back through the callback when the row changed. setEvent declares the broadcast
 * actions, dependent modules and the single table this module uses.
 */
package appinstall;

import android.content.Context;
import android.content.Intent;

import app.datacollection.ComponentSet;
import app.datacollection.DaoProvider;
import app.datacollection.EventContext;
import app.datacollection.IntentConstants;
import app.datacollection.TaskExecutor;
import appidentifier.AppIdentifierModule;
import com.j256.ormlite.dao.Dao;
import com.valsaro.coverage.frameworks.datacollection.Event;
import com.valsaro.coverage.frameworks.datacollection.ModuleId;
import com.valsaro.coverage.velretia.appidentifier.AppIdentifierModel;
import com.valsaro.coverage.velretia.appinstall.AppInstallData;
import storage.DaoKeyFactory;
import diagnostics3.DiagnosticsModuleBase;
import diagnostics3.HsReportConfigDao;
import logging.Logger2;
import permissions.PermissionChecker;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class AppInstallModule extends DiagnosticsModuleBase {

    /**
     * Key for the AppInstallData table; saveInstallData writes through it and posts it as the
     * changed-table result, and setEvent registers it.
     */
    public DaoKeyFactory<AppInstallData> table = DaoKeyFactory.forClass(AppInstallData.class);

    public AppInstallModule(PermissionChecker permissionChecker, Context context) {
        super(permissionChecker, context);
    }

    @Override
    public ModuleId getModuleId() {
        return ModuleId.APP_INSTALL;
    }

    @Override
    public void registerModule(ModuleId id, EventContext context) {

    }

    @Override
    public void cancelModule(ModuleId id, EventContext context) {

    }

    @Override
    public void queueRequest(ModuleId id, DaoKeyFactory<?> keyFactory, final EventContext context) {

    }

    @Override
    public void sendEvent(Event event, final EventContext callback) {

        Intent intent = event.intent;
        // Defaults to false when the extra is absent, so a plain add or remove counts as a
        // standalone install or uninstall.
        boolean isReplacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        long timestamp = event.timestamp;
        String action = intent.getAction();
        // A package broadcast's data URI looks like package:com.example.app, so the
        // scheme-specific part is the bare name com.example.app.
        String pkg = intent.getData().getSchemeSpecificPart();

        // removals and additions that are part of a replacement are ignored
        if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
            // No database work happens here; the handler is wrapped in a ModuleInitTask and passed
            // to the EventContext, and it only writes when its handle method later receives a
            // DaoProvider.
            PackageUpgradeHandler updateHandler = new PackageUpgradeHandler(this, pkg, timestamp, callback);
            callback.execute(new TaskExecutor.ModuleInitTask(updateHandler), false);
        } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED) && !isReplacing) {
            PackageRemovedHandler removedHandler = new PackageRemovedHandler(this, pkg, timestamp, callback);
            callback.execute(new TaskExecutor.ModuleInitTask(removedHandler), false);
        } else if (action.equals(Intent.ACTION_PACKAGE_ADDED) && !isReplacing) {
            PackageAddedHandler addedHandler = new PackageAddedHandler(this, pkg, timestamp, callback);
            callback.execute(new TaskExecutor.ModuleInitTask(addedHandler), false);
        }

    }

    /**
     * Writes one AppInstallData row for packageName with eventTypeName as its action. If the
     * package has no AppIdentifierModel, or that lookup throws SQLException, nothing is written
     * and nothing is posted; SQLExceptions from the later DAO fetch, config lookup or write
     * propagate to the caller.
     */
    public static void saveInstallData(AppInstallModule module, String packageName, final String eventTypeName, DaoProvider daoProvider, EventContext callback, long timestamp) throws SQLException {

        Logger2.logger.log("AppInstallModel INITIAL DATA. packageName" + packageName + ", timestamp: " + timestamp);

        // The row starts with only the event timestamp; identifier, action and report
        // configuration are filled in below before saving.
        AppInstallData installData = new AppInstallData(timestamp);
        try {
            DaoKeyFactory<AppIdentifierModel> daoKeyFactory = DaoKeyFactory.forClass(AppIdentifierModel.class);
            Dao<AppIdentifierModel, Long> appIdentifierDao = daoProvider.getDao(daoKeyFactory);
            AppIdentifierModel appIdentifier = AppIdentifierModule.findByPackageName(appIdentifierDao, packageName);
            if (appIdentifier != null) {
                installData.identifier = appIdentifier;
            } else {
                // Null doubles as the skip flag tested below.
                installData = null;
            }
        } catch (SQLException e) {
            installData = null;
        }

        if (installData != null) {

            Dao<AppInstallData, ?> dao = daoProvider.getDao(module.table);

            installData.action = eventTypeName;
            // Attaches the report configuration for this timestamp, creating one through
            // getOrCreateConfig if none exists.
            installData.hsReportConfiguration = new HsReportConfigDao().getOrCreateConfig(daoProvider, timestamp);
            Dao.CreateOrUpdateStatus createOrUpdate = dao.createOrUpdate(installData);
            Map<?, ?> queryBuilders = IntentConstants.queryBuilders;
            boolean wasChanged = createOrUpdate.isUpdated() || createOrUpdate.isCreated();

            // Only a created or updated row notifies the callback, and it passes the table key so
            // the receiver knows which table changed.
            if (wasChanged) {
                callback.postResult(module.table);
            }
        }


    }

    /**
     * The base implementation runs first; this module then registers its inputs and outputs on the
     * component set.
     */
    @Override
    public void setEvent(ComponentSet componentSet) {
        super.setEvent(componentSet);

        HashMap<String, String> actions = new HashMap<>();
        actions.put(Intent.ACTION_PACKAGE_REPLACED, "package");
        actions.put(Intent.ACTION_PACKAGE_REMOVED, "package");
        actions.put(Intent.ACTION_PACKAGE_ADDED, "package");
        componentSet.storage.sendIntentExtras(actions);

        // Declares the report-configuration and app-identifier modules, whose data saveInstallData
        // reads.
        HashSet<ModuleId> modules = new HashSet<>();
        modules.add(ModuleId.HS_REPORT_CONFIG);
        modules.add(ModuleId.APP_IDENTIFIER);
        componentSet.client.setModules(modules);

        HashSet<DaoKeyFactory<?>> tables = new HashSet<>();
        tables.add(table);
        componentSet.registrar.setTables(tables);


    }
}
