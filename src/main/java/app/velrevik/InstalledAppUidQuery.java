/*
 * Collects the distinct uids of identifier rows not marked uninstalled. These uids are the set of
 * apps the traffic mergers query statistics for. SQL failures produce an empty set instead of an
 * exception.
 */
package app.velrevik;

import storage.DaoKeyFactory;
import app.datacollection.DaoProvider;

import com.j256.ormlite.stmt.QueryBuilder;
import com.valsaro.coverage.velretia.appidentifier.AppIdentifierModel;
import com.valsaro.coverage.velretia.appinstall.AppInstallData;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InstalledAppUidQuery {
    public DaoKeyFactory<AppIdentifierModel> identifierDao = DaoKeyFactory.of(AppIdentifierModel.class);
    public DaoKeyFactory<AppInstallData> installDao = DaoKeyFactory.of(AppInstallData.class);

    public Set<Integer> loadInstalledUids(final DaoProvider daoProvider) {
        try {
            final QueryBuilder<AppIdentifierModel,?> queryBuilder =
                    daoProvider
                            .getDao(this.identifierDao)
                            .<AppIdentifierModel>queryBuilder();
            // Only rows whose uninstalled column is false are returned.
            queryBuilder.where().eq("uninstalled", false);
            final List query = queryBuilder.query();
            List<Integer> queryReturnInt = new ArrayList<>(query.size());
            for (Object queryId : query) {
                // A row that fails the cast is dropped without stopping the loop.
                try{
                    AppIdentifierModel queryEntry = (AppIdentifierModel) queryId;
                    queryReturnInt.add((int) queryEntry.uid);
                } catch (Exception e){
                }
            }
            // The set removes duplicates: two packages sharing uid 10050 give a single 10050
            // entry.
            return new HashSet<>(queryReturnInt);
        } catch (SQLException ignored) {
        }
        // On query failure the merger fetches traffic for no uids.
        return Collections.emptySet();
    }

}
