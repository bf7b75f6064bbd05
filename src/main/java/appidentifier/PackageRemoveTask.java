package appidentifier;

import app.datacollection.DaoCallback;
import app.datacollection.DaoProvider;
import app.datacollection.EventContext;
import app.datacollection.TaskExecutor;

import com.j256.ormlite.dao.Dao;
import com.valsaro.coverage.velretia.appidentifier.AppIdentifierModel;

import java.sql.SQLException;

/** Marks the row of a removed package as uninstalled; a package never stored is ignored. */
public class PackageRemoveTask implements DaoCallback
{
    public final AppIdentifierModule owner;
    public final String packageName;
    public final long timestamp;
    public final EventContext callback;

    public PackageRemoveTask(AppIdentifierModule owner, String packageName, long timestamp, EventContext callback)
    {
        this.owner = owner;
        this.packageName = packageName;
        this.timestamp = timestamp;
        this.callback = callback;
    }

    @Override
    public void handle(DaoProvider daoProvider) throws SQLException
    {
        Dao<AppIdentifierModel, Long> modelDao = daoProvider.getDao(owner.dao);
        AppIdentifierModel model = AppIdentifierModule.findByPackageName(modelDao, packageName);
        if (model == null)
        {
            return;
        }
        model.uninstalled = true;
        model.lastUpdateDate = timestamp;
        model.hsReportConfiguration = owner.mapper.getOrCreateConfig(daoProvider, timestamp);
        modelDao.update(model);
        ((TaskExecutor.ModuleTaskRunner) callback).postResult(owner.dao);
    }
}
