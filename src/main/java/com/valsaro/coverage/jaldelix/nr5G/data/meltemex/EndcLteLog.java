/*
 * Holds one Endc LTE sample as an ORMLite row: network type, anchor LTE cell id and PCI, endc
 * capability and RRC state. A record is filled either from explicit values or by reading
 * same-named getters from any source object through reflection, and toStringList flattens it to
 * strings in a fixed column order. The sample time is kept twice, in its own stored column and in
 * the inherited timestamp field, and getTimestamp returns the local copy.
 */
package com.valsaro.coverage.jaldelix.nr5G.data.meltemex;

import diagnostics.StatusHelper;

import reflection.ErrorReporter;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

import metrics.MelteMexLog;

/**
 * Endc Lte data
 */
@DatabaseTable
public class EndcLteLog extends MelteMexLog {

    /**
     * Stored copy of the sample time. getTimestamp returns this field rather than the inherited
     * one, so every constructor that sets one of them must set the other.
     */
    @DatabaseField
    private long melteMexTimestamp;
    @DatabaseField
    private int networkType;
    @DatabaseField
    private long anchorLteCid;
    @DatabaseField
    private int anchorLtePci;
    @DatabaseField
    private int endcCapability;
    @DatabaseField
    private int lteRrcState;

    /**
     * Sets both the local melteMexTimestamp and the inherited timestamp to the same value so
     * the stored column and the base class agree.
     */
    public EndcLteLog(long timestamp, int networkType, long anchorLteCid, int anchorLtePci,
                      int endcCapability, int lteRrcState) {
        this.melteMexTimestamp = timestamp;
        this.timestamp = timestamp;
        this.networkType = networkType;
        this.anchorLteCid = anchorLteCid;
        this.anchorLtePci = anchorLtePci;
        this.endcCapability = endcCapability;
        this.lteRrcState = lteRrcState;
    }

    /**
     * Builds the record from any object that has getters named like these fields, converting each
     * returned value through NumberParser. A null source returns at once, leaving every field here
     * zero and the inherited timestamp as the base class set it.
     */
    public EndcLteLog(Object source) {
        if (source == null) {
            return;
        }
        Class clazz = ErrorReporter.classOf(source);
        this.networkType = StatusHelper.NumberParser.parseInt(ErrorReporter.invokeGetter(clazz, "getNetworkType", source));
        this.melteMexTimestamp = StatusHelper.NumberParser.parseLongOrDefault(ErrorReporter.invokeGetter(clazz, "getTimestamp", source));
        // Must follow the line above, because it copies the just-parsed time into the inherited
        // field; run earlier, it would copy zero.
        this.timestamp = this.melteMexTimestamp;
        this.anchorLteCid = StatusHelper.NumberParser.parseLongOrDefault(ErrorReporter.invokeGetter(clazz, "getAnchorLteCid", source));
        this.anchorLtePci = StatusHelper.NumberParser.parseInt(ErrorReporter.invokeGetter(clazz, "getAnchorLtePci", source));
        this.endcCapability = StatusHelper.NumberParser.parseInt(ErrorReporter.invokeGetter(clazz, "getEndcCapability", source));
        this.lteRrcState = StatusHelper.NumberParser.parseInt(ErrorReporter.invokeGetter(clazz, "getLteRrcState", source));
    }

    //getters
    public long getAnchorLteCid() {
        return anchorLteCid;
    }

    public int getAnchorLtePci() {
        return anchorLtePci;
    }

    public int getEndcCapability() {
        return endcCapability;
    }

    public int getLteRrcState() {
        return lteRrcState;
    }

    public int getNetworkType() {
        return networkType;
    }

    @Override
    public long getTimestamp() {
            return melteMexTimestamp;
    }

    /**
     * Returns the six values as strings in the order time, network type, cell id, PCI, capability,
     * RRC state. Code that reads entries by position depends on this order; for example, a sample
     * at 1000 with network type 20 starts ["1000", "20", ...].
     */
    public List<String> toStringList() {
        List<String> list = new ArrayList<>();
        list.add(String.valueOf(melteMexTimestamp));
        list.add(String.valueOf(networkType));
        list.add(String.valueOf(anchorLteCid));
        list.add(String.valueOf(anchorLtePci));
        list.add(String.valueOf(endcCapability));
        list.add(String.valueOf(lteRrcState));
        return list;
    }
    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("melteMexTimestamp", melteMexTimestamp)
                .append("networkType", networkType)
                .append("anchorLteCid", anchorLteCid)
                .append("anchorLtePci", anchorLtePci)
                .append("endcCapability", endcCapability)
                .append("lteRrcState", lteRrcState)
                .toString();
    }
    /**
     * ORMLite needs this no-argument constructor to build objects from stored rows.
     */
    public EndcLteLog() {}
}
