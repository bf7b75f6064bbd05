package com.valsaro.coverage.jaldelix.lte.data.meltemex;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.metrics.model.MelteMexEntity;

/**
 * Common RF Configuration Data table
 */
@DatabaseTable(tableName = "CommonRfConfigurationDataDCF")
public class CommonRfConfigurationData extends MelteMexEntity {

    /**
     * Column names follow field names, so renaming any field here changes the schema of
     * CommonRfConfigurationDataDCF.
     */
    @DatabaseField
    private Integer antennaConfigurationRx;
    @DatabaseField
    private Integer antennaConfigurationTx;
    /**
     * apnName is the only text column in this table; every other column is a nullable integer.
     */
    @DatabaseField
    private String apnName;
    @DatabaseField
    private Integer crsIc;
    @DatabaseField
    private Integer feIcic;
    @DatabaseField
    private Integer lteuLaa;
    @DatabaseField
    private Integer pccSchedulingRate;
    @DatabaseField
    private Integer receiverDiversity;
    @DatabaseField
    private Integer rrcState;
    @DatabaseField
    private Integer transmissionMode;

    /**
     * ORMLite needs this no-argument constructor to build instances when reading rows back, so
     * removing it breaks queries.
     */
    public CommonRfConfigurationData() {
    }

    /**
     * Constructor
     * @param timeStamp Timestamp of the data
     */
    public CommonRfConfigurationData(long timeStamp) {
        // The timestamp is handed to MelteMexEntity and is not kept in a field of this class.
        super(timeStamp);
    }

    /**
     * Get antennaConfigurationRx
     *
     * @return antennaConfigurationRx
     */
    public Integer getAntennaConfigurationRx() {
        // Returns null when nothing was set; unbox it only after a null check.
        return antennaConfigurationRx;
    }

    /**
     * Get antennaConfigurationTx
     *
     * @return antennaConfigurationTx
     */
    public Integer getAntennaConfigurationTx() {
        return antennaConfigurationTx;
    }

    /**
     * Get apnName
     *
     * @return apnName
     */
    public String getApnName() {
        return apnName;
    }

    /**
     * Get crsIc
     *
     * @return crsIc
     */
    public Integer getCrsIc() {
        return crsIc;
    }

    /**
     * Get feIcic
     *
     * @return feIcic
     */
    public Integer getFeIcic() {
        return feIcic;
    }

    /**
     * Get lteuLaa
     *
     * @return lteuLaa
     */
    public Integer getLteuLaa() {
        return lteuLaa;
    }

    /**
     * Get PCC scheduling rate
     *
     * @return PCC scheduling rate
     */
    public Integer getPccSchedulingRate() {
        return pccSchedulingRate;
    }

    /**
     * Get receiverDiversity
     *
     * @return receiverDiversity
     */
    public Integer getReceiverDiversity() {
        return receiverDiversity;
    }

    /**
     * Get RRC state
     *
     * @return RRC state
     */
    public Integer getRrcState() {
        // Holds whatever integer code the caller set, with no range check; null means no value was
        // recorded.
        return rrcState;
    }

    /**
     * Get Transmission mode
     *
     * @return Transmission mode
     */
    public Integer getTransmissionMode() {
        return transmissionMode;
    }

    /**
     * Set antennaConfigurationRx
     *
     * @param antennaConfigurationRx the AntennaConfigurationRx to set
     */
    public void setAntennaConfigurationRx(Integer antennaConfigurationRx) {
        // Setters store values unchanged with no range or null checks, so any integer, including
        // negatives, is persisted.
        this.antennaConfigurationRx = antennaConfigurationRx;
    }

    /**
     * Set antennaConfigurationTx
     *
     * @param antennaConfigurationTx the AntennaConfigurationTx to set
     */
    public void setAntennaConfigurationTx(Integer antennaConfigurationTx) {
        this.antennaConfigurationTx = antennaConfigurationTx;
    }

    /**
     * Set apnName
     *
     * @param apnName the APN name to set
     */
    public void setApnName(String apnName) {
        // Null and empty strings are both stored as given, and they remain distinct in the column.
        this.apnName = apnName;
    }

    /**
     * Set crsIc
     *
     * @param crsIc the CRS IC to set
     */
    public void setCrsIc(Integer crsIc) {
        this.crsIc = crsIc;
    }

    /**
     * Set feIcic
     *
     * @param feIcic the feIcic to set
     */
    public void setFeIcic(Integer feIcic) {
        this.feIcic = feIcic;
    }

    /**
     * Set lteuLaa
     *
     * @param lteuLaa the LTEULAA to set
     */
    public void setLteuLaa(Integer lteuLaa) {
        this.lteuLaa = lteuLaa;
    }

    /**
     * Set PCC scheduling rate
     *
     * @param pccSchedulingRate the PCC scheduling rate to set
     */
    public void setPccSchedulingRate(Integer pccSchedulingRate) {
        this.pccSchedulingRate = pccSchedulingRate;
    }

    /**
     * Set receiverDiversity
     *
     * @param receiverDiversity the receiverDiversity to set
     */
    public void setReceiverDiversity(Integer receiverDiversity) {
        this.receiverDiversity = receiverDiversity;
    }

    /**
     * Set RRC state
     *
     * @param rrcState the RRC state to set
     */
    public void setRrcState(Integer rrcState) {
        this.rrcState = rrcState;
    }

    /**
     * Set Transmission mode
     *
     * @param transmissionMode the Transmission mode to set
     */
    public void setTransmissionMode(Integer transmissionMode) {
        // The value is stored as given; nothing here limits it to a known set of modes.
        this.transmissionMode = transmissionMode;
    }
}
