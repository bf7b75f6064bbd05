/*
 * Stores one active-network value as a nullable integer in the ORMLite table
 * NrActiveNetworkDataDCF, on top of the MelteMexLog parent.
 */
package com.valsaro.coverage.jaldelix.nr5G.data.devicedefault;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import metrics.MelteMexLog;

@DatabaseTable(tableName = "NrActiveNetworkDataDCF")
public class NrActiveNetworkData extends MelteMexLog {
    @DatabaseField
    private Integer getActiveNetwork;

    public NrActiveNetworkData() {
    }

    public NrActiveNetworkData(long timestamp){
        super(timestamp);
    }

    public Integer getGetActiveNetwork() {
        return getActiveNetwork;
    }

    public void setGetActiveNetwork(Integer getActiveNetwork) {
        this.getActiveNetwork = getActiveNetwork;
    }

    @Override
    public String toString(){
        // The output holds only this field, with no class name or timestamp: a value of 5 gives
        // "getActiveNetwork:5" and an unset one gives "getActiveNetwork:null".
        StringBuilder sb = new StringBuilder();
        sb.append("getActiveNetwork:").append(getActiveNetwork);
        return sb.toString();
    }
}
