/*
 * Holds one snapshot of the connected Wi-Fi access point as a row of the ORMLite table
 * NrConnectedWifiDataDCF. Each annotated field becomes a column named exactly as the field, so
 * bSSID and sSID are the column names, not the getter names noted beside them. Callers fill a row
 * through the setters and read it back through the matching getters, and nothing in the class
 * checks or converts the values.
 */
package com.valsaro.coverage.jaldelix.nr5G.data.devicedefault;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.apache.commons.lang3.builder.ToStringBuilder;

import metrics.MelteMexLog;

@DatabaseTable(tableName = "NrConnectedWifiDataDCF")
public class NrConnectedWifiData extends MelteMexLog {
    /**
     * Because it is a primitive long, this column is written as 0 rather than NULL when never set,
     * unlike the Integer and String columns, which stay null.
     */
    @DatabaseField
    private long accessPointUpTime;      // getAccessPointUpTime
    @DatabaseField
    private String bSSID;               // getBSSID
    @DatabaseField
    private String bSSLoad;             // getBSSLoad
    @DatabaseField
    private String capabilities;         // getCapabilities
    /**
     * The center frequencies and the other Integer fields are nullable, so a reading that lacks a
     * value is stored as NULL, and callers unboxing them into int must check for null first.
     */
    @DatabaseField
    private Integer centerFreq0;          // getCenterFreq0
    @DatabaseField
    private Integer centerFreq1;          // getCenterFreq1
    @DatabaseField
    private String channelMode;         // getChannelMode
    @DatabaseField
    private Integer channelWidth;         // getChannelWidth
    @DatabaseField
    private Integer frequency;            // getFrequency
    @DatabaseField
    private String operatorFriendlyName; // getOperatorFriendlyName
    @DatabaseField
    private Integer passportNetwork;      // getPassportNetwork
    @DatabaseField
    private Integer rssiLevel;            // getRssiLevel
    @DatabaseField
    private String sSID;                 // getSSID

    /**
     * ORMLite needs this constructor: it creates an empty instance and then fills its fields when
     * it reads a row back.
     */
    public NrConnectedWifiData(){

    }

    /**
     * Passes the timestamp to the MelteMexLog constructor; the Wi-Fi fields stay unset until their
     * setters are called.
     */
    public NrConnectedWifiData(long timestamp){
        super(timestamp);
    }

    public long getAccessPointUpTime() {
        return accessPointUpTime;
    }

    /**
     * The getter is getBSSID while the field and column are bSSID, so query code must use the
     * column name, not the property name.
     */
    public String getBSSID() {
        return bSSID;
    }

    public String getBSSLoad() {
        return bSSLoad;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public Integer getCenterFreq0() {
        return centerFreq0;
    }

    public Integer getCenterFreq1() {
        return centerFreq1;
    }

    public String getChannelMode() {
        return channelMode;
    }

    public Integer getChannelWidth() {
        return channelWidth;
    }

    public Integer getFrequency() {
        return frequency;
    }

    public String getOperatorFriendlyName() {
        return operatorFriendlyName;
    }

    public Integer getPassportNetwork() {
        return passportNetwork;
    }

    public Integer getRssiLevel() {
        return rssiLevel;
    }

    public String getSSID() {
        return sSID;
    }

    /**
     * Takes a primitive, so a null Long argument throws a NullPointerException on unboxing before
     * the field is touched.
     */
    public void setAccessPointUpTime(long accessPointUpTime) {
        this.accessPointUpTime = accessPointUpTime;
    }

    public void setBSSID(String bSSID) {
        this.bSSID = bSSID;
    }

    public void setBSSLoad(String bSSLoad) {
        this.bSSLoad = bSSLoad;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public void setCenterFreq0(Integer centerFreq0) {
        this.centerFreq0 = centerFreq0;
    }

    public void setCenterFreq1(Integer centerFreq1) {
        this.centerFreq1 = centerFreq1;
    }

    public void setChannelMode(String channelMode) {
        this.channelMode = channelMode;
    }

    public void setChannelWidth(Integer channelWidth) {
        this.channelWidth = channelWidth;
    }

    public void setFrequency(Integer frequency) {
        this.frequency = frequency;
    }

    public void setOperatorFriendlyName(String operatorFriendlyName) {
        this.operatorFriendlyName = operatorFriendlyName;
    }

    public void setPassportNetwork(Integer passportNetwork) {
        this.passportNetwork = passportNetwork;
    }

    public void setRssiLevel(Integer rssiLevel) {
        this.rssiLevel = rssiLevel;
    }

    public void setSSID(String sSID) {
        this.sSID = sSID;
    }

    @Override
    public String toString() {
        // Identity fields come first, then the rest in roughly alphabetical order; the inherited
        // timestamp is not included.
        ToStringBuilder builder = new ToStringBuilder(this);
        builder.append("bSSID",bSSID);
        builder.append("bSSLoad",bSSLoad);
        builder.append("sSID",sSID);
        builder.append("accessPointUpTime",accessPointUpTime);
        builder.append("capabilities",capabilities);
        builder.append("centerFreq0",centerFreq0);
        builder.append("centerFreq1",centerFreq1);
        builder.append("channelMode",channelMode);
        builder.append("channelWidth",channelWidth);
        builder.append("frequency",frequency);
        builder.append("operatorFriendlyName",operatorFriendlyName);
        builder.append("passportNetwork",passportNetwork);
        builder.append("rssiLevel",rssiLevel);
        return builder.toString();
    }
}
