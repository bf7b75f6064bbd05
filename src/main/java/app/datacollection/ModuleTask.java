/*
 * Contract for a data collection module. It covers lifecycle calls under an EventContext
 * (register, schedule, cancel, stop), delivery of events and requests, and buildQueries, which the
 * query dispatcher calls with the module's config to get one query builder per DAO key.
 */
package app.datacollection;

import com.j256.ormlite.stmt.QueryBuilder;
import com.valsaro.coverage.frameworks.datacollection.Event;
import com.valsaro.coverage.frameworks.datacollection.ModuleId;

import java.util.Map;

import model.BaseModel;
import storage.DaoKeyFactory;

/**
 * A data collection module managed by the Framework.
 */

public interface ModuleTask {

    void registerModule(ModuleId moduleId, EventContext eventContext);

    ModuleId getModuleId();

    void sendEvent(Event event, EventContext eventContext);

    void queueRequest(ModuleId module, DaoKeyFactory<?> daoClass, EventContext eventContext);

    /**
     * Every key in the returned map must be among the config's registered types; the dispatcher
     * throws NullPointerException on any other key.
     */
    Map<DaoKeyFactory<? extends BaseModel>, QueryBuilder<? extends BaseModel, Long>> buildQueries(DaoContainer container);

    void scheduleTask(EventContext eventContext);

    void cancelModule(ModuleId moduleId, EventContext eventContext);

    void onStop(EventContext eventContext);

    void setEvent(ComponentSet eventToSet);
}
