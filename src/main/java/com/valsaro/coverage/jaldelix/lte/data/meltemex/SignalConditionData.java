package com.valsaro.coverage.jaldelix.lte.data.meltemex;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.metrics.model.MelteMexEntity;

/**
 * Signal Condition Data table
 */
@DatabaseTable(tableName = "SignalConditionDataDCF")
public class SignalConditionData extends MelteMexEntity {

    /**
     * Each field becomes a column named after it, so a rename changes the SignalConditionDataDCF
     * schema.
     */
    @DatabaseField
    private Integer lteUlHeadroom;
    @DatabaseField
    private Integer rachPower;
    /**
     * The unsuffixed fields belong to the primary cell; the SCell and SCell2 variants belong to
     * the secondary cells.
     */
    @DatabaseField
    private Integer rsrp;
    @DatabaseField
    private Integer rsrpSCell;
    @DatabaseField
    private Integer rsrpSCell2;
    @DatabaseField
    private Integer rsrq;
    @DatabaseField
    private Integer rsrqSCell;
    @DatabaseField
    private Integer rsrqSCell2;
    @DatabaseField
    private Integer rssi;
    @DatabaseField
    private Integer rssiSCell;
    @DatabaseField
    private Integer rssiSCell2;
    @DatabaseField
    private Integer sinr;
    @DatabaseField
    private Integer sinrSCell;
    @DatabaseField
    private Integer sinrSCell2;

    /**
     * ORMLite creates objects through this no-argument constructor when reading rows, so keep it.
     */
    public SignalConditionData() {
    }

    /**
     * Constructor
     * @param timeStamp Timestamp of the data
     */
    public SignalConditionData(long timeStamp) {
        // The timestamp is stored by MelteMexEntity; all measurement fields start as null.
        super(timeStamp);
    }

    /**
     * Get lteUlHeadroom
     *
     * @return lteUlHeadroom
     */
    public Integer getLteUlHeadroom() {
        // May be null when not measured; check before doing arithmetic on it.
        return lteUlHeadroom;
    }

    /**
     * Get rachPower
     *
     * @return rachPower
     */
    public Integer getRachPower() {
        return rachPower;
    }

    /**
     * Get RSRP
     *
     * @return RSRP
     */
    public Integer getRsrp() {
        // Returned as stored; no unit conversion or scaling is done here.
        return rsrp;
    }

    /**
     * Get RSRP for secondary cell
     *
     * @return RSRP for secondary cell
     */
    public Integer getRsrpSCell() {
        // Null when no secondary cell was reported, which is distinct from a reading of zero.
        return rsrpSCell;
    }

    /**
     * Get RSRP for secondary cell 2
     *
     * @return RSRP for secondary cell 2
     */
    public Integer getRsrpSCell2() {
        return rsrpSCell2;
    }

    /**
     * Get RSRQ
     *
     * @return RSRQ
     */
    public Integer getRsrq() {
        return rsrq;
    }

    /**
     * Get RSRQ for secondary cell
     *
     * @return RSRQ for secondary cell
     */
    public Integer getRsrqSCell() {
        return rsrqSCell;
    }

    /**
     * Get RSRQ for secondary cell 2
     *
     * @return RSRQ for secondary cell 2
     */
    public Integer getRsrqSCell2() {
        return rsrqSCell2;
    }

    /**
     * Get RSSI
     *
     * @return RSSI
     */
    public Integer getRssi() {
        return rssi;
    }

    /**
     * Get RSSI for secondary cell
     *
     * @return RSSI for secondary cell
     */
    public Integer getRssiSCell() {
        return rssiSCell;
    }

    /**
     * Get RSSI for secondary cell 2
     *
     * @return RSSI for secondary cell 2
     */
    public Integer getRssiSCell2() {
        return rssiSCell2;
    }

    /**
     * Get sinr
     *
     * @return sinr
     */
    public Integer getSinr() {
        return sinr;
    }

    /**
     * Get SINR for secondary cell
     *
     * @return SINR for secondary cell
     */
    public Integer getSinrSCell() {
        return sinrSCell;
    }

    /**
     * Get SINR for secondary cell 2
     *
     * @return SINR for secondary cell 2
     */
    public Integer getSinrSCell2() {
        return sinrSCell2;
    }

    /**
     * Set lteUlHeadroom
     *
     * @param lteUlHeadroom the lteUlHeadroom to set
     */
    public void setLteUlHeadroom(Integer lteUlHeadroom) {
        // No range check is done; negative values, which are usual for power readings, are stored
        // unchanged.
        this.lteUlHeadroom = lteUlHeadroom;
    }

    /**
     * Set rachPower
     *
     * @param rachPower the RachPower to set
     */
    public void setRachPower(Integer rachPower) {
        this.rachPower = rachPower;
    }

    /**
     * Set RSRP
     *
     * @param rsrp the RSRP to set
     */
    public void setRsrp(Integer rsrp) {
        // Stored as given; the caller decides the unit and scale and must use them consistently.
        this.rsrp = rsrp;
    }

    /**
     * Set RSRP for secondary cell
     *
     * @param rsrpSCell the RSRP secondary cell to set
     */
    public void setRsrpSCell(Integer rsrpSCell) {
        this.rsrpSCell = rsrpSCell;
    }

    /**
     * Set RSRP for secondary cell 2
     *
     * @param rsrpSCell2 the RSRP secondary cell 2 to set
     */
    public void setRsrpSCell2(Integer rsrpSCell2) {
        this.rsrpSCell2 = rsrpSCell2;
    }

    /**
     * Set RSRQ
     *
     * @param rsrq to set
     */
    public void setRsrq(Integer rsrq) {
        this.rsrq = rsrq;
    }

    /**
     * Set RSRQ for secondary cell
     *
     * @param rsrqSCell the RSRQ secondary cell to set
     */
    public void setRsrqSCell(Integer rsrqSCell) {
        this.rsrqSCell = rsrqSCell;
    }

    /**
     * Set RSRQ for secondary cell 2
     *
     * @param rsrqSCell2 the RSRQ secondary cell 2 to set
     */
    public void setRsrqSCell2(Integer rsrqSCell2) {
        this.rsrqSCell2 = rsrqSCell2;
    }

    /**
     * Set RSSI
     *
     * @param rssi to set
     */
    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    /**
     * Set RSSI for secondary cell
     *
     * @param rssiSCell the RSSI secondary cell to set
     */
    public void setRssiSCell(Integer rssiSCell) {
        this.rssiSCell = rssiSCell;
    }

    /**
     * Set RSSI for secondary cell 2
     *
     * @param rssiSCell2 the RSSI secondary cell 2 to set
     */
    public void setRssiSCell2(Integer rssiSCell2) {
        this.rssiSCell2 = rssiSCell2;
    }

    /**
     * Set sinr
     *
     * @param sinr the sinr to set
     */
    public void setSinr(Integer sinr) {
        // Stored exactly as passed, with no clamping or rounding.
        this.sinr = sinr;
    }

    /**
     * Set SINR for secondary cell
     *
     * @param sinrSCell the SINR secondary cell to set
     */
    public void setSinrSCell(Integer sinrSCell) {
        this.sinrSCell = sinrSCell;
    }

    /**
     * Set SINR for secondary cell 2
     *
     * @param sinrSCell2 the SINR secondary cell 2 to set
     */
    public void setSinrSCell2(Integer sinrSCell2) {
        this.sinrSCell2 = sinrSCell2;
    }
}
