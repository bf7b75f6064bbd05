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

public class PackageInstallTask implements DaoCallback
{
    public final AppIdentifierModule owner;
    public final String packageName;
    public final long installTime;
    public final EventContext callback;

    public PackageInstallTask(AppIdentifierModule moduleEventSender, String changedPackageName,
                              long timestamp, EventContext executor)
    {
        owner = moduleEventSender;
        packageName = changedPackageName;
        installTime = timestamp;
        callback = executor;
    }

    @Override
    public void handle(DaoProvider daoProvider) throws SQLException
    {
        long start = System.currentTimeMillis();

        Dao imeiModelDao = daoProvider.getDao(owner.dao);
        try
        {
            // Flags 0 fetches the basic package info only; an unknown package becomes an
            // IllegalArgumentException.
            PackageInfo packageInfo = owner.packageManager.getPackageInfo(packageName, 0);
            AppIdentifierModel imeiModel = AppIdentifierModule.buildModel(owner, packageInfo, installTime);
            imeiModel.hsReportConfiguration = owner.mapper
                    .getOrCreateConfig(daoProvider, installTime);

            imeiModelDao.createOrUpdate(imeiModel);
            ((TaskExecutor.ModuleTaskRunner) callback).postResult(owner.dao);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            throw new IllegalArgumentException("Package name not found", e);
        }
        catch (SQLException e)
        {
            // The SQL failure is wrapped with context and keeps the original cause.
            throw new SQLException("Problems with database", e);
        }

        long end = System.currentTimeMillis();
    }
}
