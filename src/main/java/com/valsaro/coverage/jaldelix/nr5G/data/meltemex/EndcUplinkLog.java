/*
 * Holds one endc uplink sample as an ORMLite row: time, network type and uplink network. A record
 * is filled from explicit values or by reading getters from a source object through reflection,
 * and toStringList flattens it to strings. The time is written both to its own column and to the
 * inherited timestamp, and getTimestamp reads the local column.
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
 * EndcUplink Endc uplink log
 */
@DatabaseTable
public class EndcUplinkLog extends MelteMexLog {

    @DatabaseField
    private long melteMexTimestamp;
    @DatabaseField
    private int networkType;
    @DatabaseField
    private int uplinkNetwork;

    public EndcUplinkLog(long timestamp, int networkType, int uplinkNetwork) {
        this.melteMexTimestamp = timestamp;
        this.timestamp = timestamp;
        this.networkType = networkType;
        this.uplinkNetwork = uplinkNetwork;
    }

    /**
     * A null source leaves all fields zero. Otherwise getNetworkType, getTimestamp and
     * getUplinkNetwork are read and parsed to numbers, and the parsed time is then mirrored into
     * the inherited field.
     */
    public EndcUplinkLog(Object source) {
        if (source == null) {
            return;
        }
        Class clazz = ErrorReporter.classOf(source);
        this.networkType = StatusHelper.NumberParser.parseInt(ErrorReporter.invokeGetter(clazz, "getNetworkType", source));
        this.melteMexTimestamp = StatusHelper.NumberParser.parseLongOrDefault(ErrorReporter.invokeGetter(clazz, "getTimestamp", source));
        this.timestamp = this.melteMexTimestamp;
        this.uplinkNetwork = StatusHelper.NumberParser.parseInt(ErrorReporter.invokeGetter(clazz, "getUplinkNetwork", source));
    }

    //getters
    public int getNetworkType() {
        return networkType;
    }

    @Override
    public long getTimestamp() {

        return melteMexTimestamp;
    }

    public int getUplinkNetwork() {

        return uplinkNetwork;
    }

    public List<String> toStringList() {
        List<String> list = new ArrayList<>();
        // The order is time, network type, uplink network; for example, 1000, 20 and 1 become
        // ["1000", "20", "1"].
        list.add(String.valueOf(melteMexTimestamp));
        list.add(String.valueOf(networkType));
        list.add(String.valueOf(uplinkNetwork));
        return list;
    }
    public EndcUplinkLog() {}
}
