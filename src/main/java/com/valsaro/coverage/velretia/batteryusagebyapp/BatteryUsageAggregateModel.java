package com.valsaro.coverage.velretia.batteryusagebyapp;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.valsaro.coverage.velretia.HsReportBaseData;

import logging.Logger2;

/**
 * Battery usage of one sampling, with the usage of each of the top applications.
 */
@DatabaseTable(tableName = "BatteryUsageAggregateModelDCF")
public class BatteryUsageAggregateModel extends HsReportBaseData {

    @ForeignCollectionField(eager = true, columnName = "applicationBatteryUsages")
    public ForeignCollection<AppBatteryUsageModel> applicationsBatteryUsages;

    public BatteryUsageAggregateModel() {
    }

    public BatteryUsageAggregateModel(long timestamp) {
        super(timestamp);
    }

    public void printData() {
        StringBuilder sb = new StringBuilder("BatteryUsageAggregateModel, timestamp: ").append(timestamp);
        if (applicationsBatteryUsages != null) {
            for (AppBatteryUsageModel usage : applicationsBatteryUsages) {
                sb.append(",\n  ").append(usage);
            }
        }
        Logger2.instance.log("%s", new Object[]{sb.toString()});
    }
}
