/*
 * Gates data collection on the diagnostics opt-in and the phone-state permission for module tasks.
 * The constructor wires one supplier for each check, and isDiagnosticsEnabled reads both on every
 * call. buildQueries uses that result to choose between queries built for each type from the DAO
 * container and the shared IntentConstants.queryBuilders map. setEvent removes the agreed event
 * from the storage component and queues the disagreed one as pending.
 */
package diagnostics3;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.StatementBuilder;
import com.valsaro.coverage.frameworks.datacollection.Event;
import com.valsaro.coverage.frameworks.ixdavan.OptInStatus;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import model.BaseModel;
import storage.DaoKeyFactory;

import app.datacollection.ComponentSet;
import app.datacollection.DaoContainer;
import app.datacollection.IntentConstants;
import app.datacollection.ModuleEventSender;
import app.datacollection.EventContext;
import app.datacollection.ModuleTask;

import permissions.PermissionChecker;

import supplier.ValueSupplier;

public abstract class DiagnosticsModuleBase implements ModuleTask {
    /**
     * Both events are static, so every subclass instance removes and queues these same Event
     * objects.
     */
    public static final Event AGREED_EVENT = new Event(new Intent("com.valsaro.diagnosticsdk.DIAGNOSTIC_AGREED"));

    public static final Event DISAGREED_EVENT = new Event(new Intent("com.valsaro.diagnosticsdk.DIAGNOSTIC_DISAGREED"));

    /**
     * Public and non-final, so it can be reassigned after construction; isDiagnosticsEnabled reads
     * whichever supplier is set at call time.
     */
    public ValueSupplier<Boolean> diagnosticsAllowedSupplier;

    public ValueSupplier<Boolean> phoneStatePermissionSupplier;
    public Context context;

    public DiagnosticsModuleBase(final PermissionChecker permissionChecker, Context context) {
        // A null context fails here with NullPointerException, before any supplier is created.
        this.context = Objects.requireNonNull(context);
        this.diagnosticsAllowedSupplier = new ValueSupplier<Boolean>() {
            @Override
            public Boolean get() {
                // A new OptInStatus is built on each get, and this class caches no result.
                OptInStatus optInStatus = new OptInStatus();
                return optInStatus.isDiagnosticsAllowed();
            }
        };
        this.phoneStatePermissionSupplier = new ValueSupplier<Boolean>() {
            @Override
            public Boolean get() {
                return permissionChecker.isGranted(Manifest.permission.READ_PHONE_STATE);
            }
        };
    }

    /**
     * The storage component must be a ModuleEventSender or the cast throws ClassCastException; the
     * agreed event is removed before the disagreed one is queued.
     */
    @Override
    public void setEvent(ComponentSet components) {
        getModuleId().name();
        ((ModuleEventSender) components.storage).removeEvent(AGREED_EVENT);
        ((ModuleEventSender) components.storage).sendPending(DISAGREED_EVENT);

    }

    @Override
    public void scheduleTask(EventContext moduleSink) {
        getModuleId().name();
    }

    @Override
    public void onStop(EventContext moduleSink) {
        getModuleId().name();
    }

    public boolean isDiagnosticsEnabled() {
        // The && short-circuits, so the permission is not checked when diagnostics are disallowed;
        // a supplier returning null fails on unboxing.
        return this.diagnosticsAllowedSupplier.get() && this.phoneStatePermissionSupplier.get();
    }

    @Override
    public Map<DaoKeyFactory<? extends BaseModel>, QueryBuilder<? extends BaseModel, Long>> buildQueries(DaoContainer daoContainer) {
        // The clock is read here and passed in, so buildQueryList can be run against a fixed time.
        return isDiagnosticsEnabled() ? buildQueryList(daoContainer, System.currentTimeMillis()) :
                IntentConstants.queryBuilders;
    }

    // Selects, for every registered type, the rows of the last two days.
    Map<DaoKeyFactory<? extends BaseModel>, QueryBuilder<? extends BaseModel, Long>> buildQueryList(DaoContainer daoContainer, long currentTimeMillis) {
        Map<DaoKeyFactory<? extends BaseModel>,
                QueryBuilder<? extends BaseModel, Long>> queries = new HashMap<>();

        // Each registered type yields at most one entry, and an empty registry gives an empty map.
        for (DaoKeyFactory<? extends BaseModel> daoKeyFactory : daoContainer.registeredTypes()) {
            QueryBuilder<? extends BaseModel, Long> builder = daoContainer.<BaseModel, Long>getDao((DaoKeyFactory<BaseModel>) daoKeyFactory).queryBuilder();
            try {
                @SuppressWarnings("unchecked")
                StatementBuilder<BaseModel, Long> typedBuilder = (StatementBuilder<BaseModel, Long>) builder;
                // 172800000 ms is 48 hours: at a time of 200000000, rows with timestamp 27200000
                // or later match.
                typedBuilder.where().ge("timestamp", currentTimeMillis - 172800000L);
                // The builder is stored only after its where clause is set; if that throws
                // SQLException the type is left out of the map rather than queried unfiltered.
                queries.put(daoKeyFactory, builder);
            } catch (SQLException ignore) {
            }
        }

        return queries;

    }

}
