/*
 * Stores, under a record id, when the last report was sent. The no-argument constructor leaves the
 * timestamp at 0 and is the one ORMLite uses to load rows.
 */
package com.valsaro.coverage.frameworks.datacollection.modules.databaseflushed;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import model.BaseModel;

@DatabaseTable(tableName = "HsReportSentDataDCF")
public class HsReportSentData extends BaseModel {
    @DatabaseField
    private long lastReportSentTimestamp;

    public HsReportSentData() {
        super();
    }

    public HsReportSentData(final long recordId, final long lastReportSentTimestamp) {
        super(recordId);
        this.lastReportSentTimestamp = lastReportSentTimestamp;
    }

    public long getLastReportSentTimestamp() {
        return lastReportSentTimestamp;
    }
}
