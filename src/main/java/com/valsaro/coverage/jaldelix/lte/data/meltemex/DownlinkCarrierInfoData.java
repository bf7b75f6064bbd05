package com.valsaro.coverage.jaldelix.lte.data.meltemex;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.metrics.model.MelteMexEntity;

/**
 * Downlink Carrier Information Data table
 */
@DatabaseTable(tableName = "DownlinkCarrierInfoDataDCF")
public class DownlinkCarrierInfoData extends MelteMexEntity {

    /**
     * Field names are the column names, so renaming any field here alters the
     * DownlinkCarrierInfoDataDCF schema.
     */
    @DatabaseField
    private Integer aggregatedChannels;
    @DatabaseField
    private Integer bandNumberPrimary;
    @DatabaseField
    private Integer bandNumberSecond;
    @DatabaseField
    private Integer bandNumberThird;
    @DatabaseField
    private Integer bandwidthPrimary;
    @DatabaseField
    private Integer bandwidthSecond;
    @DatabaseField
    private Integer bandwidthThird;
    /**
     * Nullable so that an absent carrier is stored as NULL rather than as channel zero.
     */
    @DatabaseField
    private Integer earfcnPrimary;
    @DatabaseField
    private Integer earfcnSecond;
    @DatabaseField
    private Integer earfcnThird;

    /**
     * ORMLite uses this no-argument constructor to build instances when reading rows, so it must
     * stay.
     */
    public DownlinkCarrierInfoData() {
    }

    /**
     * Constructor
     * @param timeStamp Timestamp of the data
     */
    public DownlinkCarrierInfoData(long timeStamp) {
        // The timestamp belongs to MelteMexEntity; the carrier columns start out null.
        super(timeStamp);
    }

    /**
     * Get aggregatedChannels
     *
     * @return aggregatedChannels
     */
    public Integer getAggregatedChannels() {
        // May be null when not reported; that is distinct from zero aggregated channels.
        return aggregatedChannels;
    }

    /**
     * Get bandNumberPrimary
     *
     * @return bandNumberPrimary
     */
    public Integer getBandNumberPrimary() {
        return bandNumberPrimary;
    }

    /**
     * Get bandNumberSecond
     *
     * @return bandNumberSecond
     */
    public Integer getBandNumberSecond() {
        // Null for the Second slot usually goes with null band and EARFCN for the same slot, but
        // this class does not check that.
        return bandNumberSecond;
    }

    /**
     * Get bandNumberThird
     *
     * @return bandNumberThird
     */
    public Integer getBandNumberThird() {
        return bandNumberThird;
    }

    /**
     * Get bandwidthPrimary
     *
     * @return bandwidthPrimary
     */
    public Integer getBandwidthPrimary() {
        return bandwidthPrimary;
    }

    /**
     * Get bandwidthSecond
     *
     * @return bandwidthSecond
     */
    public Integer getBandwidthSecond() {
        return bandwidthSecond;
    }

    /**
     * Get bandwidthThird
     *
     * @return bandwidthThird
     */
    public Integer getBandwidthThird() {
        return bandwidthThird;
    }

    /**
     * Get earfcnPrimary
     *
     * @return earfcnPrimary
     */
    public Integer getEarfcnPrimary() {
        return earfcnPrimary;
    }

    /**
     * Get earfcnSecond
     *
     * @return earfcnSecond
     */
    public Integer getEarfcnSecond() {
        return earfcnSecond;
    }

    /**
     * Get earfcnThird
     *
     * @return earfcnThird
     */
    public Integer getEarfcnThird() {
        return earfcnThird;
    }

    /**
     * Set aggregatedChannels
     *
     * @param aggregatedChannels the aggregatedChannels to set
     */
    public void setAggregatedChannels(Integer aggregatedChannels) {
        // Stored unchanged; the value is not compared with the number of filled carrier slots.
        this.aggregatedChannels = aggregatedChannels;
    }

    /**
     * Set bandNumberPrimary
     *
     * @param bandNumberPrimary the BandNumberPrimary to set
     */
    public void setBandNumberPrimary(Integer bandNumberPrimary) {
        this.bandNumberPrimary = bandNumberPrimary;
    }

    /**
     * Set bandNumberSecond
     *
     * @param bandNumberSecond the BandNumberSecond to set
     */
    public void setBandNumberSecond(Integer bandNumberSecond) {
        this.bandNumberSecond = bandNumberSecond;
    }

    /**
     * Set bandNumberThird
     *
     * @param bandNumberThird the BandNumberThird to set
     */
    public void setBandNumberThird(Integer bandNumberThird) {
        this.bandNumberThird = bandNumberThird;
    }

    /**
     * Set bandwidthPrimary
     *
     * @param bandwidthPrimary the BandwidthPrimary to set
     */
    public void setBandwidthPrimary(Integer bandwidthPrimary) {
        this.bandwidthPrimary = bandwidthPrimary;
    }

    /**
     * Set bandwidthSecond
     *
     * @param bandwidthSecond the BandwidthSecond to set
     */
    public void setBandwidthSecond(Integer bandwidthSecond) {
        this.bandwidthSecond = bandwidthSecond;
    }

    /**
     * Set bandwidthThird
     *
     * @param bandwidthThird the BandwidthThird to set
     */
    public void setBandwidthThird(Integer bandwidthThird) {
        this.bandwidthThird = bandwidthThird;
    }

    /**
     * Set earfcnPrimary
     *
     * @param earfcnPrimary the EarfcnPrimary to set
     */
    public void setEarfcnPrimary(Integer earfcnPrimary) {
        // No range check is done on the channel number; any Integer or null is stored.
        this.earfcnPrimary = earfcnPrimary;
    }

    /**
     * Set earfcnSecond
     *
     * @param earfcnSecond the EarfcnSecond to set
     */
    public void setEarfcnSecond(Integer earfcnSecond) {
        this.earfcnSecond = earfcnSecond;
    }

    /**
     * Set earfcnThird
     *
     * @param earfcnThird the EarfcnThird to set
     */
    public void setEarfcnThird(Integer earfcnThird) {
        this.earfcnThird = earfcnThird;
    }
}
