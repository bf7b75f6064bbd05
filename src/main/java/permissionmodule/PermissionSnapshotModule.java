/*
 * Keeps a database snapshot of the grant state of the platform's dangerous permissions and stores
 * a change event each time a stored state flips. scheduleTask and APP_ENTERED intents both run
 * syncPermissions inside a ModuleInitTask. syncPermissions reads the permissions declared by the
 * "android" package, checks each one with the PermissionChecker, and creates or updates its
 * PermissionModel row. When a stored grant state differs from the current one, it writes a
 * PermissionChangedEventModel before the update. When this module's report timeout arrives, change
 * events not yet linked are attached to an unsent report configuration. setEvent subscribes the
 * module to that intent and timeout and registers both DAO keys.
 */
package permissionmodule;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import com.j256.ormlite.dao.Dao;
import com.valsaro.coverage.frameworks.datacollection.Event;
import com.valsaro.coverage.frameworks.datacollection.ModuleId;
import com.valsaro.coverage.frameworks.datacollection.Timeout;
import com.valsaro.coverage.velretia.HsReportConfigurationData;
import com.valsaro.coverage.velretia.HsReportModule;
import com.valsaro.coverage.velretia.SendState;
import com.valsaro.coverage.velretia.permission.PermissionChangedEventModel;
import com.valsaro.coverage.velretia.permission.PermissionModel;

import app.datacollection.ComponentSet;
import app.datacollection.DaoCallback;
import app.datacollection.DaoProvider;
import app.datacollection.EventContext;
import app.datacollection.IntentConstants;
import app.datacollection.TaskExecutor.ModuleInitTask;
import diagnostics3.DiagnosticsModuleBase;
import diagnostics3.HsReportConfigDao;
import permissions.PermissionChecker;
import storage.DaoKeyFactory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class PermissionSnapshotModule extends DiagnosticsModuleBase {
    /**
     * Exact protectionLevel values that are collected; only PROTECTION_DANGEROUS is listed.
     */
    public static final List<Integer> protectionLevels =
            Collections.singletonList(PermissionInfo.PROTECTION_DANGEROUS);

    /**
     * Intent event built from a fixed action; setEvent passes it to removeEvent.
     */
    public static final Event agreedEvent = new Event(new Intent("com.valsaro.pr.mytmobile.DIAGNOSTIC_AGREED_ANDROID_M_PLUS"));
    /**
     * The same timeout as HsReportModule.REPORT_TIMEOUT. setEvent subscribes to it, and sendEvent
     * matches it with equals to run the linking step.
     */
    public static final Timeout timeout = HsReportModule.REPORT_TIMEOUT;

    /**
     * Key for the table of grant-state change events; it is posted as a result whenever an event
     * is stored or linked.
     */
    public final DaoKeyFactory<PermissionChangedEventModel> changedEventKey =
            DaoKeyFactory.of(PermissionChangedEventModel.class);
    /**
     * Key for the table holding one PermissionModel row per full permission name, with its last
     * seen grant state.
     */
    public final DaoKeyFactory<PermissionModel> permissionKey =
            DaoKeyFactory.of(PermissionModel.class);

    public final PermissionChecker permissionChecker;
    /**
     * Used only in the timeout branch of sendEvent, to find unlinked change events and an unsent
     * report configuration.
     */
    public final HsReportConfigDao permissionCollector;

    @Override
    public ModuleId getModuleId() {
        return ModuleId.PERMISSION;
    }

    @Override
    public void queueRequest(ModuleId child, DaoKeyFactory<?> requestKey, EventContext eventContext) {

    }

    @Override
    public void cancelModule(ModuleId moduleId, EventContext eventContext) {

    }

    @Override
    public void registerModule(ModuleId moduleId, EventContext eventContext) {

    }

    /**
     * Retrieves the dangerous permissions declared by the platform, stores their grant state
     * and records an event when a stored grant state has changed.
     *
     * @param module the module whose checker and storage keys are used
     * @param eventContext context notified about stored results
     * @param daoProvider provider of the DAOs
     * @param eventTime time of the triggering event
     */
    public static void syncPermissions(PermissionSnapshotModule module,
                                        EventContext eventContext, DaoProvider daoProvider,
                                        long eventTime) {
        // Collect the dangerous permissions declared by the platform package
        List<PermissionInfo> permissions = new ArrayList<>();
        // The framework package "android" declares the platform permissions; GET_PERMISSIONS asks
        // for packageInfo.permissions to be filled in.
        String ANDROID_ANCESTOR_PACKAGE_NAME = "android";
        // If the package is not found, the exception is swallowed and the list stays empty, so the
        // loop below does nothing.
        try {
            PackageInfo packageInfo =
                    module.context.getPackageManager().getPackageInfo(ANDROID_ANCESTOR_PACKAGE_NAME,
                            PackageManager.GET_PERMISSIONS);
            // This array is null when the package declares no permissions, hence the check.
            PermissionInfo[] packagePermissions = packageInfo.permissions;
            if (packagePermissions != null) {
                for (PermissionInfo permInfo : packagePermissions) {
                    // Compares the whole protectionLevel value with the list, so only entries
                    // exactly equal to PROTECTION_DANGEROUS are kept; contains autoboxes the int
                    // to match the Integer in the list.
                    if (protectionLevels.contains(permInfo.protectionLevel)) {
                        permissions.add(permInfo);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Compare each permission with its stored model
        for (PermissionInfo permission : permissions) {
            // Current grant state, compared below with the stored one.
            boolean isGranted = module.permissionChecker.isGranted(permission.name);

            // Check if the same permission model already exists
            Dao<PermissionModel, ?> permissionDao = daoProvider.getDao(module.permissionKey);
            boolean alreadyStored = false;
            try {
                // Rows match on the full permission name. A SQLException leaves alreadyStored
                // false, so the permission goes on to the create-or-update step, which queries
                // again.
                alreadyStored = permissionDao.queryBuilder().where().eq(
                        "permissionName", permission.name).countOf() > 0;
            } catch (SQLException e) {
            }

            // Each permission takes one of these paths. A permission not yet stored goes straight
            // to create. A stored one is skipped when its grant state is unchanged, when its name
            // cannot be shortened, or when the lookup fails. A stored one whose state changed
            // records an event and then updates its row.
            boolean shouldSkip = false;
            // A stored permission is only updated when its grant state has changed;
            // the change is recorded as a PermissionChangedEventModel
            if (alreadyStored) {
                shouldSkip = true;
                String permissionName = permission.name;
                // Builds the short name for the event: the text after the last dot, cut to 64
                // characters. For example "android.permission.CAMERA" gives "CAMERA". A name with
                // no dot is kept whole, because lastIndexOf returns -1 and substring(0) follows.
                if (permissionName != null && !permissionName.isEmpty()) {
                    permissionName = permissionName.substring(permissionName.lastIndexOf(".") + 1);
                    if (permissionName.length() > 64) {
                        permissionName = permissionName.substring(0, 64);
                    }
                } else {
                    // A null or empty name leaves shouldSkip true, so neither an event nor an
                    // update happens.
                    permissionName = null;
                }
                String name = permissionName;
                if (name != null) {
                    Dao<PermissionModel, ?> daoChanged = daoProvider.getDao(module.permissionKey);
                    try {
                        // Looks the row up again by its full name to read the stored grant state.
                        PermissionModel storedModel = (PermissionModel) daoChanged.queryBuilder()
                                .where().eq("permissionName", permission.name)
                                .queryForFirst();
                        // The count above found a row. If the row is gone by now, this unchecked
                        // exception is not caught here and ends the whole sync, leaving the
                        // remaining permissions unprocessed.
                        if (storedModel == null) {
                            throw new IllegalStateException("stored model must exist in this place");
                        }
                        // isOptedId holds the stored grant state, which setOptedId and the
                        // PermissionModel constructor write from isGranted below.
                        if (storedModel.isOptedId() != isGranted) {
                            PermissionChangedEventModel permissionChangedEvent =
                                    new PermissionChangedEventModel(eventTime, name, isGranted);
                            Dao<PermissionChangedEventModel, ?> dao =
                                    daoProvider.getDao(module.changedEventKey);
                            // The event stores the shortened name, while PermissionModel rows keep
                            // the full name.
                            dao.create(permissionChangedEvent);
                            eventContext.postResult(module.changedEventKey);
                            permissionChangedEvent.toString();
                            // Clearing the skip flag lets the row be updated to the new state, so
                            // the next sync does not record the same change again.
                            shouldSkip = false;
                        }
                    } catch (SQLException e) {
                    }

                }
            }

            if (shouldSkip) {
                continue;
            }

            // Create or update the stored permission model
            Dao<PermissionModel, ?> dao = daoProvider.getDao(module.permissionKey);
            try {
                // A third lookup by the same name decides between inserting a new row and updating
                // the existing one. This also covers the case where the count query failed.
                PermissionModel storedModel = (PermissionModel) dao.queryBuilder().where()
                        .eq("permissionName", permission.name).queryForFirst();
                if (storedModel == null) {
                    PermissionModel model = new PermissionModel(eventTime, permission.name,
                            isGranted);
                    model.toString();
                    dao.create(model);
                } else {
                    // Overwrites the stored grant state so later syncs compare against it.
                    storedModel.setOptedId(isGranted);
                    storedModel.toString();
                    dao.update(storedModel);
                }
                // Posted after either a create or an update; a SQLException skips the post and
                // moves on to the next permission.
                eventContext.postResult(module.permissionKey);
            } catch (SQLException e) {
            }

        }
    }

    /**
     * The checker goes both to the base class and into this class's field, which syncPermissions
     * reads.
     */
    public PermissionSnapshotModule(PermissionChecker permissionChecker, HsReportConfigDao permissionCollector, Context context) {
        super(permissionChecker, context);
        this.permissionChecker = permissionChecker;
        this.permissionCollector = permissionCollector;
    }

    @Override
    public void scheduleTask(EventContext eventContext) {
        getModuleId().name();
        Map<?, ?> queryBuilders = IntentConstants.queryBuilders;

        // Captured at scheduling, so rows written by the task carry this time rather than the time
        // the task runs.
        long eventTime = System.currentTimeMillis();

        DaoCallback taskCallback = new DaoCallback() {
            @Override
            public void handle(DaoProvider daoProvider) {
                syncPermissions(PermissionSnapshotModule.this, eventContext, daoProvider, eventTime);
            }
        };
        // The sync runs in the task's callback, using the DaoProvider the task hands it.
        eventContext.execute(new ModuleInitTask(taskCallback), false);
    }

    @Override
    public void sendEvent(Event event, EventContext eventContext) {
        long streamTime = System.currentTimeMillis();

        // Only APP_ENTERED intents and this module's own timeout are handled; any other event
        // reaches the exception at the end.
        if (event.isIntent() && "com.valsaro.diagnosticsdk.APP_ENTERED".equals(event.intent.getAction())) {
            DaoCallback taskCallback = new DaoCallback() {
                @Override
                public void handle(DaoProvider daoProvider) {
                    // Uses the event's own timestamp as the time of stored rows.
                    syncPermissions(PermissionSnapshotModule.this, eventContext, daoProvider, event.timestamp);
                    long streamTimePost = System.currentTimeMillis();
                }
            };
            eventContext.execute(new ModuleInitTask(taskCallback), false);
        } else if (event.isTimeout() && timeout.equals(event.timeout)) {
            DaoCallback taskCallback = new DaoCallback() {
                @Override
                public void handle(DaoProvider daoProvider) {
                    Dao<PermissionChangedEventModel, ?> daoEvent = daoProvider.getDao(changedEventKey);
                    try {
                        // Fetches the change events not yet attached to a report configuration; a
                        // null result means nothing is updated or posted.
                        List<PermissionChangedEventModel> list =
                                permissionCollector.queryUnlinked(daoProvider, changedEventKey);
                        if (list != null) {
                            // Looks for an unsent configuration. requireNonNull turns a missing
                            // one into a NullPointerException, which the SQLException catch does
                            // not handle. With an empty list, the lookup and the check still run
                            // and the result is still posted.
                            HsReportConfigurationData hsReportConfiguration =
                                    permissionCollector.findConfig(false, false,
                                            SendState.NOT_SENT, false, daoProvider);
                            Objects.requireNonNull(hsReportConfiguration);

                            // Each event is linked to the configuration and saved. A SQLException
                            // part way through leaves the earlier events linked and skips the
                            // post.
                            for (PermissionChangedEventModel model : list) {
                                model.hsReportConfiguration = hsReportConfiguration;
                                daoEvent.update(model);
                            }
                            eventContext.postResult(changedEventKey);
                        }
                    } catch (SQLException e) {
                    }
                    long streamTimePost = System.currentTimeMillis();
                }
            };
            eventContext.execute(new ModuleInitTask(taskCallback), false);
        } else {
            // Reached by intents with another action and by any other timeout or event.
            throw new IllegalArgumentException("Wrong event retrieved");
        }
    }

    @Override
    public void setEvent(ComponentSet set) {
        // Subscribes to the APP_ENTERED action that sendEvent handles.
        set.storage.sendAndQueue(Collections.singletonList("com.valsaro.diagnosticsdk.APP_ENTERED"));

        // Subscribes to the report timeout that sendEvent matches.
        set.storage.sendTimeout(timeout);
        set.storage.removeEvent(agreedEvent);
        set.storage.sendPending(DISAGREED_EVENT);

        Set<ModuleId> children = new HashSet<>();
        // HS_REPORT_CONFIG is added as this module's child.
        children.add(ModuleId.HS_REPORT_CONFIG);
        set.client.addChildren(children);

        Set<DaoKeyFactory<?>> daoKeys = new HashSet<>();
        // Registers both DAO keys used by syncPermissions and sendEvent.
        daoKeys.add(permissionKey);
        daoKeys.add(changedEventKey);
        set.registrar.register(daoKeys);
    }
}
