/*
 * Holds one timestamped uplink carrier record as an ORMLite entity mapped to the
 * UplinkCarrierInfoDataDCF table, with one nullable column per field for the aggregated channel
 * count and for the band number, bandwidth and earfcn of a primary and a second carrier. Values
 * are filled through setters after construction and read back through matching getters, and
 * nothing in the class checks them or relates one field to another.
 */
package com.valsaro.coverage.jaldelix.lte.data.meltemex;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.metrics.model.MelteMexEntity;

@DatabaseTable(tableName = "UplinkCarrierInfoDataDCF")
public class UplinkCarrierInfoData extends MelteMexEntity {

    /**
     * Every column is a boxed Integer, so a missing value is stored and read as null rather than
     * zero; the Primary and Second fields are set independently, so a record can hold the first
     * carrier while the second stays null.
     */
    @DatabaseField
    private Integer aggregatedChannels;
    @DatabaseField
    private Integer bandNumberPrimary;
    @DatabaseField
    private Integer bandNumberSecond;
    @DatabaseField
    private Integer bandwidthPrimary;
    @DatabaseField
    private Integer bandwidthSecond;
    @DatabaseField
    private Integer earfcnPrimary;
    @DatabaseField
    private Integer earfcnSecond;

    /**
     * ORMLite calls this no-argument constructor when it builds an object from a table row and
     * then assigns the annotated fields itself, so reading rows back depends on it.
     */
    public UplinkCarrierInfoData() {
    }

    /**
     * The timestamp is passed to MelteMexEntity and is the only value set here, so every
     * carrier field starts as null.
     */
    public UplinkCarrierInfoData(final long timestamp) {
        super(timestamp);
    }

    public Integer getAggregatedChannels() {
        return aggregatedChannels;
    }

    public Integer getBandNumberPrimary() {
        return bandNumberPrimary;
    }

    public Integer getBandNumberSecond() {
        return bandNumberSecond;
    }

    public Integer getBandwidthPrimary() {
        return bandwidthPrimary;
    }

    public Integer getBandwidthSecond() {
        return bandwidthSecond;
    }

    public Integer getEarfcnPrimary() {
        return earfcnPrimary;
    }

    public Integer getEarfcnSecond() {
        return earfcnSecond;
    }

    public void setAggregatedChannels(final Integer aggregatedChannels) {
        this.aggregatedChannels = aggregatedChannels;
    }

    public void setBandNumberPrimary(final Integer bandNumberPrimary) {
        this.bandNumberPrimary = bandNumberPrimary;
    }

    public void setBandNumberSecond(final Integer bandNumberSecond) {
        this.bandNumberSecond = bandNumberSecond;
    }

    public void setBandwidthPrimary(final Integer bandwidthPrimary) {
        this.bandwidthPrimary = bandwidthPrimary;
    }

    public void setBandwidthSecond(final Integer bandwidthSecond) {
        this.bandwidthSecond = bandwidthSecond;
    }

    public void setEarfcnPrimary(final Integer earfcnPrimary) {
        this.earfcnPrimary = earfcnPrimary;
    }

    public void setEarfcnSecond(final Integer earfcnSecond) {
        this.earfcnSecond = earfcnSecond;
    }

}
