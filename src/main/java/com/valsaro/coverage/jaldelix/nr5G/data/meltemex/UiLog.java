/*
 * Holds one UI sample as an ORMLite row: a numeric network type, two text values for the UI
 * network type and the data transmission, an antenna bar count and a 5G configuration status.
 * Values come from constructor arguments or from same-named getters read off a source object
 * through reflection. The time is stored in its own column and mirrored into the inherited
 * timestamp, and getTimestamp returns the local copy.
 */
package com.valsaro.coverage.jaldelix.nr5G.data.meltemex;

import diagnostics.StatusHelper;

import reflection.ErrorReporter;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

import metrics.MelteMexLog;

/**
 * Five G ui.
 */
@DatabaseTable
public class UiLog extends MelteMexLog {

    @DatabaseField
    private long melteMexTimestamp;
    @DatabaseField
    private int networkType;
    @DatabaseField
    private String uiNetworkType;
    @DatabaseField
    private String uiDataTransmission;
    @DatabaseField
    private int uiNumberOfAntennaBars;
    @DatabaseField
    private int ui5gConfigurationStatus;

    public UiLog(long timestamp, int networkType, String uiNetworkType, String uiDataTransmission, int uiNumberOfAntennaBars, int ui5gConfigurationStatus) {
        this.melteMexTimestamp = timestamp;
        this.timestamp = timestamp;
        this.networkType = networkType;
        this.uiNetworkType = uiNetworkType;
        this.uiDataTransmission = uiDataTransmission;
        this.uiNumberOfAntennaBars = uiNumberOfAntennaBars;
        this.ui5gConfigurationStatus = ui5gConfigurationStatus;
    }

    /**
     * A null source leaves the numbers zero and both strings null. Otherwise the numeric getters
     * are parsed through NumberParser, while the two UI text values are stored as returned,
     * without parsing.
     */
    public UiLog(Object source) {
        if (source == null) {
            return;
        }
        Class clazz = ErrorReporter.classOf(source);
        this.networkType = StatusHelper.NumberParser.parseInt(ErrorReporter.invokeGetter(clazz, "getNetworkType", source));
        this.melteMexTimestamp = StatusHelper.NumberParser.parseLongOrDefault(ErrorReporter.invokeGetter(clazz, "getTimestamp", source));
        // Mirrors the parsed time into the inherited field, so it has to run after the timestamp
        // line above.
        this.timestamp = this.melteMexTimestamp;
        this.uiNetworkType = ErrorReporter.invokeGetter(clazz, "getUiNetworkType", source);
        this.uiDataTransmission = ErrorReporter.invokeGetter(clazz, "getUiDataTransmission", source);
        this.uiNumberOfAntennaBars = StatusHelper.NumberParser.parseInt(ErrorReporter.invokeGetter(clazz, "getUiNumberOfAntennaBars", source));
        this.ui5gConfigurationStatus = StatusHelper.NumberParser.parseInt(ErrorReporter.invokeGetter(clazz, "getUi5gConfigurationStatus", source));
    }

    //Getters
    public int getNetworkType() {
        return networkType;
    }

    @Override
    public long getTimestamp() {
        return melteMexTimestamp;
    }

    public int getUi5gConfigurationStatus() {
        return ui5gConfigurationStatus;
    }

    public String getUiDataTransmission() {
        return uiDataTransmission;
    }

    public String getUiNetworkType() {
        return uiNetworkType;
    }

    public int getUiNumberOfAntennaBars() {
        return uiNumberOfAntennaBars;
    }

    /**
     * Six entries in the order time, network type, UI network type, data transmission, antenna
     * bars, configuration status. A null string appears as "null", so a record built from a null
     * source gives ["0", "0", "null", "null", "0", "0"].
     */
    public List<String> toStringList() {
        List<String> list = new ArrayList<>();
        list.add(String.valueOf(melteMexTimestamp));
        list.add(String.valueOf(networkType));
        list.add(String.valueOf(uiNetworkType));
        list.add(String.valueOf(uiDataTransmission));
        list.add(String.valueOf(uiNumberOfAntennaBars));
        list.add(String.valueOf(ui5gConfigurationStatus));
        return list;
    }
    /**
     * ORMLite needs this no-argument constructor to build objects from stored rows.
     */
    public UiLog(){}
}
