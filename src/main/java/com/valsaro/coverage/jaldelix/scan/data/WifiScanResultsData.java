/*
 * Holds one Wi-Fi scan entry as an ORMLite row in wifiscanresultsdata: access point identity,
 * signal level and frequency, channel width, mode and center frequencies, the capabilities text,
 * operator fields, BSS load and beacon timestamp. Every column is a scalar and uses a wrapper
 * type, so a value that was never set is stored as NULL rather than 0. The timestamp constructors
 * pass their values on to EventReportData, and toString lists the fields by reflection.
 */
package com.valsaro.coverage.jaldelix.scan.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.report2.EventReportData;
import org.apache.commons.lang3.builder.ToStringBuilder;

@DatabaseTable(tableName = WifiScanResultsData.TABLE_NAME)
public class WifiScanResultsData extends EventReportData {

    public static final String TABLE_NAME = "wifiscanresultsdata";
    /**
     * The field annotations reference these column names, so editing one changes the stored column
     * name.
     */
    public static final String COLUMN_NAME_BSS_LOAD = "bssLoad";
    public static final String COLUMN_NAME_BEACON_TIMESTAMP = "beaconTimestamp";
    public static final String COLUMN_NAME_SSID = "ssid";
    public static final String COLUMN_NAME_CAPABILITIES = "capabilities";
    public static final String COLUMN_NAME_BSSID = "bssid";
    public static final String COLUMN_NAME_FREQUENCY = "frequency";
    public static final String COLUMN_NAME_LEVEL = "level";
    public static final String COLUMN_NAME_PASSPORT_NETWORK = "passportNetwork";
    public static final String COLUMN_NAME_OPERATOR_FRIENDLY_NAME = "operatorFriendlyName";
    public static final String COLUMN_NAME_CENTER_FREQ_0 = "centerFreq0";
    public static final String COLUMN_NAME_CENTER_FREQ_1 = "centerFreq1";
    public static final String COLUMN_NAME_CHANNEL_MODE = "channelMode";
    public static final String COLUMN_NAME_CHANNEL_WIDTH = "channelWidth";
    /**
     * BSSID and SSID are kept as plain text, with no length or format check here.
     */
    @DatabaseField(columnName = COLUMN_NAME_BSSID)
    public String bssid;
    @DatabaseField(columnName = COLUMN_NAME_SSID)
    public String ssid;
    /**
     * Integer rather than int, so a missing reading stays null instead of turning into 0.
     */
    @DatabaseField(columnName = COLUMN_NAME_LEVEL)
    public Integer level;
    @DatabaseField(columnName = COLUMN_NAME_FREQUENCY)
    public Integer frequency;
    @DatabaseField(columnName = COLUMN_NAME_CAPABILITIES)
    public String capabilities;
    /**
     * passportNetwork is an Integer, not a Boolean, so whatever number the writer stores is kept
     * as it is.
     */
    @DatabaseField(columnName = COLUMN_NAME_PASSPORT_NETWORK)
    public Integer passportNetwork;
    @DatabaseField(columnName = COLUMN_NAME_OPERATOR_FRIENDLY_NAME)
    public String operatorFriendlyName;
    @DatabaseField(columnName = COLUMN_NAME_CHANNEL_WIDTH)
    public Integer channelWidth;
    /**
     * Channel mode is free text while channel width is a number; nothing here ties the two
     * together.
     */
    @DatabaseField(columnName = COLUMN_NAME_CHANNEL_MODE)
    public String channelMode;
    /**
     * Both center frequencies are optional. Either may stay null, because nothing here sets a
     * default.
     */
    @DatabaseField(columnName = COLUMN_NAME_CENTER_FREQ_0)
    public Integer centerFreq0;
    @DatabaseField(columnName = COLUMN_NAME_CENTER_FREQ_1)
    public Integer centerFreq1;
    /**
     * BSS load is stored as text, not as a number, so queries sort and compare it as text.
     */
    @DatabaseField(columnName = COLUMN_NAME_BSS_LOAD)
    public String bssLoad;
    /**
     * A Long wrapper, so a missing beacon timestamp stays null.
     */
    @DatabaseField(columnName = COLUMN_NAME_BEACON_TIMESTAMP)
    public Long beaconTimestamp;

    /**
     * The no-argument constructor lets ORMLite create an instance and then fill its fields when it
     * reads a row.
     */
    public WifiScanResultsData(){
        super();
    }

    /**
     * Both time values go to EventReportData unchanged.
     */
    public WifiScanResultsData(long timestamp, long timeSinceBoot) {
        super(timestamp, timeSinceBoot);
    }

    public WifiScanResultsData(long timestamp) {
        super(timestamp);
    }


    public Long getBeaconTimestamp() {
        return beaconTimestamp;
    }

    public void setBeaconTimestamp(Long beaconTimestamp) {
        this.beaconTimestamp = beaconTimestamp;
    }

    public String getBssLoad() {
        return bssLoad;
    }

    public void setBssLoad(String bssLoad) {
        this.bssLoad = bssLoad;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public Integer getCenterFreq0() {
        return centerFreq0;
    }

    public void setCenterFreq0(Integer centerFreq0) {
        this.centerFreq0 = centerFreq0;
    }

    public Integer getCenterFreq1() {
        return centerFreq1;
    }

    public void setCenterFreq1(Integer centerFreq1) {
        this.centerFreq1 = centerFreq1;
    }

    public String getChannelMode() {
        return channelMode;
    }

    public void setChannelMode(String channelMode) {
        this.channelMode = channelMode;
    }

    public Integer getChannelWidth() {
        return channelWidth;
    }

    public void setChannelWidth(Integer channelWidth) {
        this.channelWidth = channelWidth;
    }

    public Integer getFrequency() {
        return frequency;
    }

    public void setFrequency(Integer frequency) {
        this.frequency = frequency;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getOperatorFriendlyName() {
        return operatorFriendlyName;
    }

    public void setOperatorFriendlyName(String operatorFriendlyName) {
        this.operatorFriendlyName = operatorFriendlyName;
    }

    public Integer getPassportNetwork() {
        return passportNetwork;
    }

    public void setPassportNetwork(Integer passportNetwork) {
        this.passportNetwork = passportNetwork;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    @Override
    public String toString() {
        // The output is built by reflection, so added fields appear without editing this method.
        return ToStringBuilder.reflectionToString(this);
    }

}
