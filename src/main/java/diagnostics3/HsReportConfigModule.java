/*
 * Registers the HS report configuration table with the registrar after the base class has updated
 * the agreed and disagreed events, and identifies itself as HS_REPORT_CONFIG. Its other task
 * callbacks do nothing.
 */
package diagnostics3;

import android.content.Context;

import com.valsaro.coverage.frameworks.datacollection.Event;
import com.valsaro.coverage.frameworks.datacollection.ModuleId;
import com.valsaro.coverage.velretia.HsReportConfigurationData;

import java.util.HashSet;

import model.BaseModel;
import storage.DaoKeyFactory;

import app.datacollection.ComponentSet;
import app.datacollection.EventContext;

import permissions.PermissionChecker;

public class HsReportConfigModule extends DiagnosticsModuleBase {
    public HsReportConfigModule(PermissionChecker permissionChecker, Context context) {
        super(permissionChecker, context);
    }

    @Override
    public ModuleId getModuleId() {
        return ModuleId.HS_REPORT_CONFIG;
    }

    @Override
    public void setEvent(ComponentSet components) {
        // The base call runs first, so the event changes happen even if registration then fails.
        super.setEvent(components);
        // The set holds one key, so register receives only the configuration type.
        HashSet<DaoKeyFactory<? extends BaseModel>> types = new HashSet<>();
        types.add(DaoKeyFactory.forClass(HsReportConfigurationData.class));
        components.registrar.register(types);
    }

    /**
     * Empty, so module-level callbacks have no effect for this module.
     */
    @Override
    public void registerModule(ModuleId moduleId, EventContext moduleSink) {

    }

    @Override
    public void sendEvent(Event event, EventContext moduleSink) {

    }

    @Override
    public void queueRequest(ModuleId moduleId, DaoKeyFactory<?> daoKeyFactory, EventContext moduleSink) {

    }

    @Override
    public void cancelModule(ModuleId moduleId, EventContext moduleSink) {

    }

}
