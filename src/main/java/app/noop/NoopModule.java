package app.noop;

import com.j256.ormlite.stmt.QueryBuilder;
import com.valsaro.coverage.frameworks.datacollection.Event;
import com.valsaro.coverage.frameworks.datacollection.ModuleId;

import java.util.Collections;
import java.util.Map;

import app.datacollection.ComponentSet;
import app.datacollection.DaoContainer;
import app.datacollection.EventContext;
import app.datacollection.ModuleTask;
import model.BaseModel;
import storage.DaoKeyFactory;

/**
 * A module that collects nothing: registered with the framework beside the collecting modules.
 */
public class NoopModule implements ModuleTask {

    @Override public void registerModule(ModuleId moduleId, EventContext eventContext) {}

    @Override public ModuleId getModuleId() {
        return ModuleId.NOOP;
    }

    @Override public void sendEvent(Event event, EventContext eventContext) {}

    @Override public void queueRequest(ModuleId module, DaoKeyFactory<?> daoClass, EventContext eventContext) {}

    @Override public Map<DaoKeyFactory<? extends BaseModel>, QueryBuilder<? extends BaseModel, Long>> buildQueries(
            DaoContainer container) {
        return Collections.emptyMap();
    }

    @Override public void scheduleTask(EventContext eventContext) {}

    @Override public void cancelModule(ModuleId moduleId, EventContext eventContext) {}

    @Override public void onStop(EventContext eventContext) {}

    @Override public void setEvent(ComponentSet eventToSet) {}
}
