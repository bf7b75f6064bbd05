/*
 * Turns each module's queries into per-DAO jobs on the framework's worker. For every ModuleTask in
 * the map, a list is first made for each DAO key that the module's config registers. The task's
 * own queries are then filed under those keys. Each key is offered to framework.cleanOldRecords,
 * with its queries or with null. Only keys for which that call returns true get a
 * FrameworkNotifier posted, so a registered key with no queries can still be posted.
 */
package app.datacollection;

import com.j256.ormlite.stmt.QueryBuilder;
import com.valsaro.coverage.frameworks.datacollection.Framework;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import model.BaseModel;
import storage.DaoKeyFactory;

/**
 * Groups each module's queries by DAO key and posts them to the framework's worker.
 */
public class ModuleQueryDispatcher implements Runnable {
    /**
     * Only the values are read, and each must be a ModuleTask; the keys are ignored.
     */
    public final Map queryMap;
    public final Framework framework;

    public ModuleQueryDispatcher(Framework framework, Map queries) {
        super();
        this.framework = framework;
        this.queryMap = queries;
    }

    @Override
    public void run() {

        for (ModuleTask task : (Collection<ModuleTask>) queryMap.values()) {
            Map<DaoKeyFactory<?>, List<QueryBuilder<?, Long>>> prereqs = new HashMap<>();
            // Seeding every registered key first means a key with no query still reaches
            // cleanOldRecords, with a null list.
            for (DaoKeyFactory key : framework.getModuleConfig(task.getModuleId()).registeredTypes()) {
                prereqs.put(key, new ArrayList<QueryBuilder<?, Long>>());
            }
            // create queries
            for (Map.Entry<DaoKeyFactory<? extends BaseModel>, QueryBuilder<? extends BaseModel, Long>> entry : task.buildQueries(framework.getModuleConfig(task.getModuleId())).entrySet()) {
                // Each key returned by buildQueries must be one of the registered types; otherwise
                // get returns null and add throws NullPointerException.
                prereqs.get(entry.getKey()).add(entry.getValue());
            }
            // post each DAO key with its queries, or with null when it has none
            Framework dispatcher = this.framework;
            Objects.requireNonNull(dispatcher);

            for (Map.Entry<DaoKeyFactory<?>, List<QueryBuilder<?, Long>>> entry : prereqs.entrySet()) {
                List<QueryBuilder<?, Long>> query;
                DaoKeyFactory<?> daoClass;
                // An empty list becomes null here, so cleanOldRecords sees "no queries" as null
                // rather than as an empty list.
                if (entry.getValue().isEmpty()) {
                    daoClass = entry.getKey();
                    query = null;
                } else {
                    daoClass = entry.getKey();
                    query = entry.getValue();
                }
                // When cleanOldRecords returns false, nothing is posted for this key.
                if (!dispatcher.cleanOldRecords(task, (DaoKeyFactory) daoClass, (List) query))
                    continue;
                // The notifier gets the original entry, whose list may be empty, not the null
                // passed above.
                dispatcher.worker.post(new FrameworkNotifier(dispatcher, task, entry));
            }
        }
    }
}
