/*
 * Groups one snapshot of connection, roaming, SIM and Wi-Fi values with nested objects.
 * primaryCell and each element of neighborCells are CellInfo, and locationInfo is a LocationInfo,
 * so Gson writes or parses the whole tree in one pass. No field has @SerializedName, so JSON keys
 * match the Java field names under Gson's default naming policy. Flags such as wifiActive and
 * dataRoamingEnabled are kept as Strings, and nothing here parses or validates them. Setters and
 * with* methods store arguments as given, and the with* methods return this for chaining.
 */
package com.valsaro.myaccount.events.pojos.collector.event.eventdata.issueassist;

import java.util.List;

import com.google.gson.annotations.Expose;

public class Environment {

    @Expose
    private Long connectivityType;
    @Expose
    private String dataRoamingEnabled;
    @Expose
    private LocationInfo locationInfo;
    /**
     * Starts null, not empty, so getNeighborCells returns null until a list is set or parsed. By
     * default Gson omits null fields when writing, so an unset list produces no neighborCells key
     * at all, while an empty list produces [].
     */
    @Expose
    private List<CellInfo> neighborCells = null;
    @Expose
    private Long networkType;
    @Expose
    private CellInfo primaryCell;
    @Expose
    private String roamingData;
    @Expose
    private String roamingNetwork;
    @Expose
    private String roamingVoice;
    @Expose
    private String simState;
    /**
     * Kept as a String with no format check. It is separate from the timestamp inside
     * LocationInfo, and nothing here keeps the two consistent.
     */
    @Expose
    private String timestamp;
    @Expose
    private String volteState;
    @Expose
    private String wifiActive;
    @Expose
    private Long wifiSignalStrength;

    public Long getConnectivityType() {
        return connectivityType;
    }

    public String getDataRoamingEnabled() {
        return dataRoamingEnabled;
    }

    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    /**
     * Returns the stored list itself, which may be null, so a caller that modifies it changes this
     * object's state.
     */
    public List<CellInfo> getNeighborCells() {
        return neighborCells;
    }

    public Long getNetworkType() {
        return networkType;
    }

    public CellInfo getPrimaryCell() {
        return primaryCell;
    }

    public String getRoamingData() {
        return roamingData;
    }

    public String getRoamingNetwork() {
        return roamingNetwork;
    }

    public String getRoamingVoice() {
        return roamingVoice;
    }

    public String getSimState() {
        return simState;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getVolteState() {
        return volteState;
    }

    public String getWifiActive() {
        return wifiActive;
    }

    public Long getWifiSignalStrength() {
        return wifiSignalStrength;
    }

    public void setConnectivityType(Long connectivityType) {
        this.connectivityType = connectivityType;
    }

    public void setDataRoamingEnabled(String dataRoamingEnabled) {
        this.dataRoamingEnabled = dataRoamingEnabled;
    }

    public void setLocationInfo(LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }

    /**
     * Keeps the caller's list reference without copying it. Later changes to that list show up in
     * this object and in its serialized output.
     */
    public void setNeighborCells(List<CellInfo> neighborCells) {
        this.neighborCells = neighborCells;
    }

    public void setNetworkType(Long networkType) {
        this.networkType = networkType;
    }

    public void setPrimaryCell(CellInfo primaryCell) {
        this.primaryCell = primaryCell;
    }

    public void setRoamingData(String roamingData) {
        this.roamingData = roamingData;
    }

    public void setRoamingNetwork(String roamingNetwork) {
        this.roamingNetwork = roamingNetwork;
    }

    public void setRoamingVoice(String roamingVoice) {
        this.roamingVoice = roamingVoice;
    }

    public void setSimState(String simState) {
        this.simState = simState;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setVolteState(String volteState) {
        this.volteState = volteState;
    }

    public void setWifiActive(String wifiActive) {
        this.wifiActive = wifiActive;
    }

    public void setWifiSignalStrength(Long wifiSignalStrength) {
        this.wifiSignalStrength = wifiSignalStrength;
    }

    public Environment withConnectivityType(Long connectivityType) {
        this.connectivityType = connectivityType;
        return this;
    }

    public Environment withDataRoamingEnabled(String dataRoamingEnabled) {
        this.dataRoamingEnabled = dataRoamingEnabled;
        return this;
    }

    public Environment withLocationInfo(LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
        return this;
    }

    public Environment withNeighborCells(List<CellInfo> neighborCells) {
        this.neighborCells = neighborCells;
        return this;
    }

    public Environment withNetworkType(Long networkType) {
        this.networkType = networkType;
        return this;
    }

    /**
     * Holds the same type as each neighbor entry. Passing an instance that is also in
     * neighborCells makes it appear twice in the JSON, since Gson writes each reference it meets.
     */
    public Environment withPrimaryCell(CellInfo primaryCell) {
        this.primaryCell = primaryCell;
        return this;
    }

    public Environment withRoamingData(String roamingData) {
        this.roamingData = roamingData;
        return this;
    }

    public Environment withRoamingNetwork(String roamingNetwork) {
        this.roamingNetwork = roamingNetwork;
        return this;
    }

    public Environment withRoamingVoice(String roamingVoice) {
        this.roamingVoice = roamingVoice;
        return this;
    }

    public Environment withSimState(String simState) {
        this.simState = simState;
        return this;
    }

    public Environment withTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public Environment withVolteState(String volteState) {
        this.volteState = volteState;
        return this;
    }

    public Environment withWifiActive(String wifiActive) {
        this.wifiActive = wifiActive;
        return this;
    }

    public Environment withWifiSignalStrength(Long wifiSignalStrength) {
        this.wifiSignalStrength = wifiSignalStrength;
        return this;
    }

}
