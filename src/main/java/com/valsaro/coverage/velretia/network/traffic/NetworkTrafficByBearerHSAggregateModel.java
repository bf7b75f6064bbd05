package com.valsaro.coverage.velretia.network.traffic;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.valsaro.coverage.velretia.HsReportBaseData;

/**
 * Traffic per bearer of one reporting period, from startTime to this row's timestamp.
 */
@DatabaseTable(tableName = "NetworkTrafficByBearerHSAggregateModelDCF")
public class NetworkTrafficByBearerHSAggregateModel extends HsReportBaseData {

    @DatabaseField
    public long startTime;

    @ForeignCollectionField(columnName = "networkTrafficByBearerList", eager = true)
    public ForeignCollection<NetworkTrafficByBearerHSModel> networkTrafficList;

    public NetworkTrafficByBearerHSAggregateModel() {
    }

    public NetworkTrafficByBearerHSAggregateModel(long timestamp) {
        super(timestamp);
    }
}
