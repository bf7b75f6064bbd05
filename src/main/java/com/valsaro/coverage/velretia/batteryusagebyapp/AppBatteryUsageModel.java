package com.valsaro.coverage.velretia.batteryusagebyapp;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valsaro.coverage.velretia.HsReportBaseData;
import com.valsaro.coverage.velretia.appidentifier.AppIdentifierModel;

/**
 * Battery usage of one application process in a sampling; batteryUsage is a percentage.
 */
@DatabaseTable(tableName = "AppBatteryUsageModelDCF")
public class AppBatteryUsageModel extends HsReportBaseData {

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    public AppIdentifierModel appIdentifier;

    @DatabaseField
    public String processType;

    @DatabaseField
    public float batteryUsage;

    @DatabaseField(foreign = true)
    public BatteryUsageAggregateModel batteryUsageModel;

    public AppBatteryUsageModel() {
    }

    public AppBatteryUsageModel(long timestamp) {
        super(timestamp);
    }

    @Override
    public String toString() {
        return "AppBatteryUsageModel{package=" + (appIdentifier == null ? null : appIdentifier.packageName)
                + ", processType=" + processType + ", batteryUsage=" + batteryUsage + '}';
    }
}
