package com.valsaro.coverage.velretia.bratalix;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valsaro.coverage.velretia.HsReportBaseData;

/**
 * One screen-on session: start and stop in uptime milliseconds, and whether the device was
 * charging; totalTime is set when it stops. A session counts while it has started and not yet stopped.
 */
@DatabaseTable(tableName = "BrataLixModelDCF")
public class BrataLixModel extends HsReportBaseData {

    public static final String COLUMN_TOTAL_TIME = "totalTime";

    @DatabaseField
    public long startedAt;

    @DatabaseField
    public long stoppedAt;

    @DatabaseField(columnName = COLUMN_TOTAL_TIME)
    public long totalTime;

    @DatabaseField
    public boolean isCharging;

    public BrataLixModel() {
        super();
    }

    public BrataLixModel(long timestamp) {
        super(timestamp);
    }

    public boolean isCounting() {
        return startedAt > 0 && stoppedAt == 0;
    }

    public void setStartedAt(long uptime) {
        this.startedAt = uptime;
    }

    public void setStoppedAt(long uptime) {
        this.stoppedAt = uptime;
        this.totalTime = uptime - startedAt;
    }

    @Override
    public String toString() {
        return "BrataLixModel{startedAt=" + startedAt + ", stoppedAt=" + stoppedAt + ", totalTime=" + totalTime + ", isCharging=" + isCharging + "} " + super.toString();
    }
}
