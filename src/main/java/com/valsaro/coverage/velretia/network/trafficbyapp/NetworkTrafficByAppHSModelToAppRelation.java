package com.valsaro.coverage.velretia.network.trafficbyapp;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valsaro.coverage.velretia.HsReportBaseData;
import com.valsaro.coverage.velretia.appidentifier.AppIdentifierModel;

/**
 * Links one per-app traffic row to one of the packages that share its uid.
 */
@DatabaseTable(tableName = "NetworkTrafficByAppHSModelToAppRelationDCF")
public class NetworkTrafficByAppHSModelToAppRelation extends HsReportBaseData {

    public static final String COLUMN_NETWORK_TRAFFIC_MODEL = "networkTrafficModel";
    public static final String COLUMN_APP_IDENTIFIER = "appIdentifier";

    @DatabaseField(columnName = COLUMN_NETWORK_TRAFFIC_MODEL, foreign = true)
    public NetworkTrafficByAppHSModel networkTrafficModel;

    @DatabaseField(columnName = COLUMN_APP_IDENTIFIER, foreign = true, foreignAutoRefresh = true)
    public AppIdentifierModel appIdentifier;

    public NetworkTrafficByAppHSModelToAppRelation() {
    }

    public NetworkTrafficByAppHSModelToAppRelation(NetworkTrafficByAppHSModel networkTrafficModel,
                                                   AppIdentifierModel appIdentifier, long timestamp) {
        super(timestamp);
        this.networkTrafficModel = networkTrafficModel;
        this.appIdentifier = appIdentifier;
    }
}
