/*
 * Defines an ORMLite-persisted base report type that adds a timestamp column and a network type
 * column to JaldeLixLteReportData. Both columns are boxed, so an unset value is stored as null.
 */
package app.metrics.model;

import com.j256.ormlite.field.DatabaseField;

import app.report.JaldeLixLteReportData;

public abstract class MelteMexEntity extends JaldeLixLteReportData {

    @DatabaseField
    private Long melteMexTimestamp;

    @DatabaseField
    private Integer networkType;

    /**
     * ORMLite needs a no-argument constructor to build instances when reading rows.
     */
    public MelteMexEntity() {
    }

    /**
     * The timestamp goes to the parent type; melteMexTimestamp stays null until its setter is
     * called.
     */
    public MelteMexEntity(long timestamp) {
        super(timestamp);
    }

    public Long getMelteMexTimestamp() {
        return melteMexTimestamp;
    }

    public Integer getNetworkType() {
        return networkType;
    }

    public void setMelteMexTimestamp(Long melteMexTimestamp) {
        this.melteMexTimestamp = melteMexTimestamp;
    }

    public void setNetworkType(Integer networkType) {
        this.networkType = networkType;
    }
}
