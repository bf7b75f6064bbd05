package com.valsaro.coverage.velretia.applifecycle;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.valsaro.coverage.velretia.HsReportBaseData;

/**
 * App lifecycle counts of one reporting period: launches, terminations (with the terminated apps)
 * and running processes at start and end.
 */
@DatabaseTable(tableName = "AppsLifecycleAggregateModelDCF")
public class AppsLifecycleAggregateModel extends HsReportBaseData {

    @DatabaseField
    public int launchedCount;

    @DatabaseField
    public int terminatedCount;

    @DatabaseField
    public int pidsAtStart;

    @DatabaseField
    public int pidsAtEnds;

    @ForeignCollectionField(eager = true)
    public ForeignCollection<TerminatedAppModel> terminatedApps;

    public AppsLifecycleAggregateModel() {
    }

    public AppsLifecycleAggregateModel(long timestamp) {
        super(timestamp);
    }
}
