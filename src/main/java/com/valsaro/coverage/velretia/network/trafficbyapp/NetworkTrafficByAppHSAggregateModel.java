package com.valsaro.coverage.velretia.network.trafficbyapp;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.valsaro.coverage.velretia.HsReportBaseData;

/**
 * One snapshot of per-app traffic: the per-app rows taken at the same time.
 */
@DatabaseTable(tableName = "NetworkTrafficByAppHSAggregateModelDCF")
public class NetworkTrafficByAppHSAggregateModel extends HsReportBaseData {

    @ForeignCollectionField(columnName = "applicationNetworkTraffic", eager = true)
    public ForeignCollection<NetworkTrafficByAppHSModel> networkTrafficModels;

    public NetworkTrafficByAppHSAggregateModel() {
    }

    public NetworkTrafficByAppHSAggregateModel(long timestamp) {
        super(timestamp);
    }
}
