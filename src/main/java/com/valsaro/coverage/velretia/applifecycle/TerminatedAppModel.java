package com.valsaro.coverage.velretia.applifecycle;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valsaro.coverage.velretia.HsReportBaseData;
import com.valsaro.coverage.velretia.appidentifier.AppIdentifierModel;

/**
 * One app termination: the package, the reason ({@code AppTerminationReason} name) and the period
 * it belongs to.
 */
@DatabaseTable(tableName = "TerminatedAppModelDCF")
public class TerminatedAppModel extends HsReportBaseData {

    @DatabaseField
    public String packageName;

    @DatabaseField
    public String termReson;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    public AppIdentifierModel appIndentifier;

    @DatabaseField(foreign = true)
    public AppsLifecycleAggregateModel aggregateModel;

    public TerminatedAppModel() {
    }

    public TerminatedAppModel(long timestamp) {
        super(timestamp);
    }
}
