package appidentifier;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.datacollection.DaoCallback;
import app.datacollection.DaoProvider;
import app.datacollection.EventContext;
import app.datacollection.TaskExecutor;

import com.j256.ormlite.dao.Dao;
import com.valsaro.coverage.velretia.appidentifier.AppIdentifierModel;

import java.sql.SQLException;

/** Stores the new version of an updated package in its row, keeping the version it replaced. */
public class PackageReplaceTask implements DaoCallback
{
    public final AppIdentifierModule owner;
    public final String packageName;
    public final long timestamp;
    public final EventContext callback;

    public PackageReplaceTask(AppIdentifierModule owner, String packageName, long timestamp, EventContext callback)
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
        PackageInfo packageInfo;
        try
        {
            packageInfo = owner.packageManager.getPackageInfo(packageName, 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            throw new IllegalArgumentException("Package name not found", e);
        }
        AppIdentifierModel model = AppIdentifierModule.buildModel(owner, packageInfo, timestamp);
        AppIdentifierModel previous = AppIdentifierModule.findByPackageName(modelDao, packageName);
        if (previous != null)
        {
            // The row keeps its id, so the update replaces it instead of adding a second row.
            model._id = previous._id;
            model.previousVersionName = previous.versionName;
            model.previousVersionCode = previous.versionCode;
        }
        model.hsReportConfiguration = owner.mapper.getOrCreateConfig(daoProvider, timestamp);
        modelDao.createOrUpdate(model);
        ((TaskExecutor.ModuleTaskRunner) callback).postResult(owner.dao);
    }
}
