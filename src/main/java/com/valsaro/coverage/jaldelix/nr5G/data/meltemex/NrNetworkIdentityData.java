/*
 * Stores the identity of the serving NR cells as an ORMLite row in an explicitly named table:
 * network type, MCC and MNC, primary cell id, and primary, secondary and third PCIs. The values
 * are filled through setters after construction. Every column uses a boxed type, so any value left
 * unset is stored as null. Three times are kept: the inherited timestamp given to the constructor,
 * and its own eventTimestamp and melteMexTimestamp, each set independently.
 */
package com.valsaro.coverage.jaldelix.nr5G.data.meltemex;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.apache.commons.lang3.builder.ToStringBuilder;

import metrics.MelteMexLog;

/**
 * Identity of the serving NR cells; the table name is fixed explicitly.
 */
@DatabaseTable(tableName = "NrNetworkIdentityDataDCF")
public class NrNetworkIdentityData extends MelteMexLog {

    @DatabaseField
    private Long eventTimestamp;
    @DatabaseField
    private Long melteMexTimestamp;
    @DatabaseField
    private Integer networkType;
    @DatabaseField
    private String mCC;
    @DatabaseField
    private String mNC;
    @DatabaseField
    private Integer primaryCid;
    @DatabaseField
    private Integer primaryPci;
    @DatabaseField
    private Integer secondaryPci;
    @DatabaseField
    private Integer thirdPci;

    /**
     * Passes the time only to the base class; melteMexTimestamp and eventTimestamp stay null until
     * their setters are called.
     */
    public NrNetworkIdentityData(long timestamp) {
        super(timestamp);
    }

    public NrNetworkIdentityData() {
    }

    public Long getEventTimestamp() {
        return eventTimestamp;
    }

    public String getMCC() {
        return mCC;
    }

    public String getMNC() {
        return mNC;
    }

    public Integer getPrimaryCid() {
        return primaryCid;
    }

    public Integer getPrimaryPci() {
        return primaryPci;
    }

    public Integer getSecondaryPci() {
        return secondaryPci;
    }

    public Integer getThirdPci() {
        return thirdPci;
    }

    public void setEventTimestamp(Long eventTimestamp) {
        this.eventTimestamp = eventTimestamp;
    }

    /**
     * Plain assignment with no format check, so the code string is stored exactly as given,
     * leading zeros included.
     */
    public void setMCC(String MCC) {
        this.mCC = MCC;
    }

    public void setMNC(String MNC) {
        this.mNC = MNC;
    }

    public void setPrimaryCid(Integer primaryCid) {
        this.primaryCid = primaryCid;
    }

    public void setPrimaryPci(Integer primaryPci) {
        this.primaryPci = primaryPci;
    }

    public void setSecondaryPci(Integer secondaryPci) {
        this.secondaryPci = secondaryPci;
    }

    public void setThirdPci(Integer thirdPci) {
        this.thirdPci = thirdPci;
    }

    public Long getMelteMexTimestamp() {
        return melteMexTimestamp;
    }

    public void setMelteMexTimestamp(Long melteMexTimestamp) {
        this.melteMexTimestamp = melteMexTimestamp;
    }

    public Integer getNetworkType() {
        return networkType;
    }

    public void setNetworkType(Integer networkType) {
        this.networkType = networkType;
    }

    @Override
    public String toString() {
        // Prints the inherited timestamp next to melteMexTimestamp, since the two are set
        // separately and may differ; eventTimestamp is not printed.
        return new ToStringBuilder(this)
                .append("timestamp", timestamp)
                .append("melteMexTimestamp", melteMexTimestamp)
                .append("networkType", networkType)
                .append("mCC", mCC)
                .append("mNC", mNC)
                .append("primaryCid", primaryCid)
                .append("primaryPci", primaryPci)
                .append("secondaryPci", secondaryPci)
                .append("thirdPci", thirdPci)
                .toString();
    }
}
