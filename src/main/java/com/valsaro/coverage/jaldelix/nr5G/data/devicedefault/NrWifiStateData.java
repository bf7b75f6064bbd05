/*
 * Stores one Wi-Fi state value as a nullable integer in the ORMLite table NrWifiStateDataDCF.
 */
package com.valsaro.coverage.jaldelix.nr5G.data.devicedefault;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.apache.commons.lang3.builder.ToStringBuilder;

import metrics.MelteMexLog;

@DatabaseTable(tableName = "NrWifiStateDataDCF")
public class NrWifiStateData extends MelteMexLog {
    /**
     * The blank line does not detach the annotation, which still marks the field below as a column
     * named getWiFiState.
     */
    @DatabaseField

    private Integer getWiFiState;

    public NrWifiStateData() {
    }

    public NrWifiStateData(long timestamp) {
        super(timestamp);
    }

    public Integer getGetWiFiState() {
        return getWiFiState;
    }

    public void setGetWiFiState(Integer getWiFiState) {
        this.getWiFiState = getWiFiState;
    }

    @Override
    public String toString() {
        // Prints the class name and identity hash with getWiFiState in brackets, or <null> when it
        // is unset.
        ToStringBuilder builder = new ToStringBuilder(this);
        builder.append("getWiFiState", getWiFiState);
        return builder.toString();
    }
}
