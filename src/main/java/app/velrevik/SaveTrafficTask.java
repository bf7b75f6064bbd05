/*
 * Saves one app's HS traffic model together with its app relations, and is meant to run through
 * ORMLite's TransactionManager.callInTransaction. call writes the model, then stamps each relation
 * with the report configuration and writes it. It returns true when at least one relation was
 * written and false for an empty relation list. Any SQLException propagates, so the surrounding
 * transaction rolls back that app's rows.
 */
package app.velrevik;

import com.j256.ormlite.dao.Dao;
import com.valsaro.coverage.velretia.HsReportConfigurationData;
import com.valsaro.coverage.velretia.network.trafficbyapp.NetworkTrafficByAppHSModel;
import com.valsaro.coverage.velretia.network.trafficbyapp.NetworkTrafficByAppHSModelToAppRelation;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public class SaveTrafficTask implements Callable<Boolean> {
    public final NetworkTrafficByAppHSModel model;
    public final Dao<NetworkTrafficByAppHSModel, Void> modelDao;
    public final Dao<NetworkTrafficByAppHSModelToAppRelation, Void> relationDao;
    public final HsReportConfigurationData configuration;

    public SaveTrafficTask(Dao<NetworkTrafficByAppHSModel, Void> modelDao, NetworkTrafficByAppHSModel model,
                           HsReportConfigurationData hsReportData,
                           Dao<NetworkTrafficByAppHSModelToAppRelation, Void> realtionDao) {
        this.modelDao = modelDao;
        this.model = model;
        this.configuration = hsReportData;
        this.relationDao = realtionDao;
    }

    @Override
    public Boolean call() throws SQLException {
        boolean saved = false;
        modelDao.createOrUpdate(model);
        for (NetworkTrafficByAppHSModelToAppRelation external : model.appRelations) {
            external.hsReportConfiguration = configuration;
            relationDao.createOrUpdate(external);
            saved = true;
        }
        return saved;
    }

}
