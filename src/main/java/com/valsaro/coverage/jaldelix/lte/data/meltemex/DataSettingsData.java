package com.valsaro.coverage.jaldelix.lte.data.meltemex;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.metrics.model.MelteMexEntity;

/**
 * Data Settings Data table
 */
@DatabaseTable(tableName = "DataSettingsDataDCF")
public class DataSettingsData extends MelteMexEntity {

    /**
     * Each field becomes a column named after it, so a rename changes the DataSettingsDataDCF
     * schema and leaves old data unmapped.
     */
    @DatabaseField
    private Integer dataRoamingSetting;
    @DatabaseField
    private Integer mobileDataSetting;
    @DatabaseField
    private Integer networkModeSetting;
    @DatabaseField
    private Integer rttSetting;
    @DatabaseField
    private Integer rttTranscript;
    @DatabaseField
    private Integer volteSetting;
    @DatabaseField
    private Integer wifiCallingSetting;
    @DatabaseField
    private Integer wifiSetting;

    /**
     * Required by ORMLite to create objects when loading rows; keep it even though nothing here
     * calls it.
     */
    public DataSettingsData() {
    }

    /**
     * Constructor
     * @param timeStamp Timestamp of the data
     */
    public DataSettingsData(long timeStamp) {
        // Passes the sample time to MelteMexEntity, which holds it; no settings are set here.
        super(timeStamp);
    }

    /**
     * Get dataRoamingSetting
     *
     * @return dataRoamingSetting
     */
    public Integer getDataRoamingSetting() {
        // Returns null when the setting was never captured; check before unboxing.
        return dataRoamingSetting;
    }

    /**
     * Get mobileDataSetting
     *
     * @return mobileDataSetting
     */
    public Integer getMobileDataSetting() {
        return mobileDataSetting;
    }

    /**
     * Get networkModeSetting
     *
     * @return networkModeSetting
     */
    public Integer getNetworkModeSetting() {
        return networkModeSetting;
    }

    /**
     * Get rttSetting
     *
     * @return rttSetting
     */
    public Integer getRttSetting() {
        return rttSetting;
    }

    /**
     * Get rttTranscript
     *
     * @return rttTranscript
     */
    public Integer getRttTranscript() {
        return rttTranscript;
    }

    /**
     * Get volteSetting
     *
     * @return volteSetting
     */
    public Integer getVolteSetting() {
        return volteSetting;
    }

    /**
     * Get wifiCallingSetting
     *
     * @return wifiCallingSetting
     */
    public Integer getWifiCallingSetting() {
        return wifiCallingSetting;
    }

    /**
     * Get wifiSetting
     *
     * @return wifiSetting
     */
    public Integer getWifiSetting() {
        return wifiSetting;
    }

    /**
     * Set dataRoamingSetting
     *
     * @param dataRoamingSetting the DataRoamingSetting to set
     */
    public void setDataRoamingSetting(Integer dataRoamingSetting) {
        // Stored exactly as passed; no mapping or validation of setting codes happens in this
        // class.
        this.dataRoamingSetting = dataRoamingSetting;
    }

    /**
     * Set mobileDataSetting
     *
     * @param mobileDataSetting the MobileDataSetting to set
     */
    public void setMobileDataSetting(Integer mobileDataSetting) {
        this.mobileDataSetting = mobileDataSetting;
    }

    /**
     * Set networkModeSetting
     *
     * @param networkModeSetting the NetworkModeSetting to set
     */
    public void setNetworkModeSetting(Integer networkModeSetting) {
        this.networkModeSetting = networkModeSetting;
    }

    /**
     * Set rttSetting
     *
     * @param rttSetting the RttSetting to set
     */
    public void setRttSetting(Integer rttSetting) {
        this.rttSetting = rttSetting;
    }

    /**
     * Set rttTranscript
     *
     * @param rttTranscript the RttTranscript to set
     */
    public void setRttTranscript(Integer rttTranscript) {
        // rttTranscript is an Integer column like the other settings and accepts any integer value
        // or null.
        this.rttTranscript = rttTranscript;
    }

    /**
     * Set volteSetting
     *
     * @param volteSetting the VolteSetting to set
     */
    public void setVolteSetting(Integer volteSetting) {
        this.volteSetting = volteSetting;
    }

    /**
     * Set wifiCallingSetting
     *
     * @param wifiCallingSetting the WifiCallingSetting to set
     */
    public void setWifiCallingSetting(Integer wifiCallingSetting) {
        this.wifiCallingSetting = wifiCallingSetting;
    }

    /**
     * Set wifiSetting
     *
     * @param wifiSetting the WifiSetting to set
     */
    public void setWifiSetting(Integer wifiSetting) {
        // Passing null clears the value, and it is then stored as NULL.
        this.wifiSetting = wifiSetting;
    }
}
