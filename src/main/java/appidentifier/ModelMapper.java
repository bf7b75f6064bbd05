package appidentifier;

import android.content.pm.PackageInfo;

import app.datacollection.EventContext;
import app.datacollection.IntentConstants;
import app.datacollection.TaskExecutor;

import com.j256.ormlite.dao.Dao;
import com.valsaro.coverage.velretia.appidentifier.AppIdentifierModel;

import java.sql.SQLException;
import java.util.Map;

import storage.DaoKeyFactory;

import io.reactivex.functions.Function;

public class ModelMapper implements Function
{
    public final AppIdentifierModule.PackageMapper parent;

    public ModelMapper(AppIdentifierModule.PackageMapper presenter)
    {
        this.parent = presenter;
    }

    public Object apply(Object info) throws SQLException
    {
        PackageInfo packageInfo = (PackageInfo) info;
        // Packages without a versionName produce an empty model that is never saved.
        if (packageInfo.versionName == null)
        {
            return new AppIdentifierModel();
        }
        else
        {
            AppIdentifierModel imeiModel = AppIdentifierModule.buildModel(parent.outer.module,
                    packageInfo, parent.outer.timestamp);
            imeiModel.hsReportConfiguration = parent.data;

            AppIdentifierModel imeiModel2 = AppIdentifierModule.findByPackageName(parent.dao,
                    packageInfo.packageName);

            // Reusing the stored row's id makes createOrUpdate update the existing entry for this
            // package, instead of adding a duplicate.
            if (imeiModel2 != null)
            {
                imeiModel.setId(imeiModel2.getId());
            }

            Dao.CreateOrUpdateStatus createOrUpdateStatus = parent.dao.createOrUpdate(imeiModel);
            Map queryBuilders = IntentConstants.queryBuilders;
            // A result is posted only if a row was written.
            if (createOrUpdateStatus.isUpdated() || createOrUpdateStatus.isCreated())
            {
                EventContext taskExecutor = parent.outer.eventContext;
                DaoKeyFactory<AppIdentifierModel> dao = parent.outer.module.dao;
                ((TaskExecutor.ModuleTaskRunner) taskExecutor).postResult(dao);
            }
            return imeiModel;
        }
    }
}
