/*
 * Turns one per-uid traffic record into its HS form and attaches an app relation for each
 * installed app that shares its uid. The flow has two steps. First it queries identifier rows
 * whose uid matches, using the DAO key from the merger's uid query, and collects their package
 * names. Then it looks each package name up again and builds a relation stamped with the snapshot
 * time. Database errors are swallowed, so they only reduce the relations added; they never abort
 * the conversion.
 */
package app.velrevik;

import storage.DaoKeyFactory;
import app.datacollection.DaoProvider;
import appidentifier.AppIdentifierModule;

import com.j256.ormlite.stmt.StatementBuilder;
import com.valsaro.coverage.velretia.appidentifier.AppIdentifierModel;
import com.valsaro.coverage.velretia.network.trafficbyapp.NetworkTrafficByAppHSModel;
import com.valsaro.coverage.velretia.network.trafficbyapp.NetworkTrafficByAppHSModelToAppRelation;
import com.valsaro.coverage.velretia.network.trafficbyapp.NetworkTrafficByAppModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppRelationLoader {
    public final TrafficByAppMerger merger;
    public final DaoProvider database;
    /**
     * Timestamp given to every relation this loader creates.
     */
    public final long snapshotTime;

    public AppRelationLoader(final TrafficByAppMerger trafficByAppMerger, final DaoProvider dao, final long ts) {
        merger = trafficByAppMerger;
        database = dao;
        snapshotTime = ts;
    }

    /**
     * The element must be a NetworkTrafficByAppModel, or the cast throws. The returned HS model
     * always has a non-null appRelations list.
     */
    public Object apply(Object element) {
        NetworkTrafficByAppHSModel trafficByAppDTO = NetworkTrafficByAppHSModel.from((NetworkTrafficByAppModel) element);
        // The list is created here so the adds below cannot hit a null list.
        if (trafficByAppDTO.appRelations == null) {
            trafficByAppDTO.appRelations = new ArrayList<>();
        }
        int uId = trafficByAppDTO.uId;
        StatementBuilder queryBuilder = this.database.getDao(merger.uidQuery.identifierDao).queryBuilder();
        // Package names of all apps sharing this uid
        List packageNames;
        try {
            List rows = queryBuilder.where().eq("uid", uId).query();
            packageNames = new ArrayList<>(rows.size());
            for (Object row : rows) {
                // Rows that fail the cast are skipped silently.
                try {
                    packageNames.add(((AppIdentifierModel) row).packageName);
                } catch (Exception e) {
                }
            }
        } catch (SQLException e) {
            // A failed uid query yields no package names, so the model is returned with an empty
            // relation list.
            packageNames = Collections.emptyList();
        }
        if (packageNames != null) {
            for (String packageName : (List<String>) packageNames) {
                NetworkTrafficByAppHSModelToAppRelation relation = null;
                if (packageName != null) {
                    try {
                        // A package name with no matching identifier row adds no relation.
                        AppIdentifierModel app = AppIdentifierModule.findByPackageName(
                                this.database.getDao(DaoKeyFactory.of(AppIdentifierModel.class)), packageName);
                        if (app != null) {
                            relation = new NetworkTrafficByAppHSModelToAppRelation(trafficByAppDTO, app, this.snapshotTime);
                        }
                    } catch (SQLException e) {
                    }
                }
                if (relation != null) {
                    trafficByAppDTO.appRelations.add(relation);
                }
            }
        }
        return trafficByAppDTO;
    }
}
