/*
 * Holds one NR Mmw cell sample as an ORMLite row: the serving PCI, the SSB and PDSCH beam indexes
 * with their signal readings, and the band name, bandwidth and SSB beam count. An instance is
 * built from explicit values, read through reflection from any object with same-named getters, or
 * created empty by ORMLite from a stored row. The sample time lives in its own column and is
 * mirrored into the inherited timestamp, and getTimestamp returns the local copy. toStringList
 * flattens all fourteen values in a fixed order.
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
 * NrMmwCell Mmw nr cell
 */
@DatabaseTable
public class NrMmwCellLog extends MelteMexLog {

    /**
     * Stored time of the sample. Both value-setting constructors keep it equal to the inherited
     * timestamp.
     */
    @DatabaseField
    private long melteMexTimestamp;
    @DatabaseField
    private int networkType;
    @DatabaseField
    private int nrPscellPci;
    @DatabaseField
    private int ssbBeamIndex;
    /**
     * The SSB readings here and the PDSCH readings below are stored as floats, so they keep
     * fractional values such as -85.5.
     */
    @DatabaseField
    private float ssbBrsrp;
    @DatabaseField
    private float ssbBrsrq;
    @DatabaseField
    private float ssbSnr;
    @DatabaseField
    private int pdschBeamIndex;
    @DatabaseField
    private float pdschBrsrp;
    @DatabaseField
    private float pdschBrsrq;
    @DatabaseField
    private float pdschSnr;
    @DatabaseField
    private String nrBandName;
    @DatabaseField
    private int nrBandwidth;
    @DatabaseField
    private int numberOfSsbBeams;

    /**
     * Copies each argument unchanged with no range checks, so any reading is stored exactly as
     * given.
     */
    public NrMmwCellLog(long timestamp, int networkType, int nrPscellPci, int ssbBeamIndex, float ssbBrsrp, float ssbBrsrq, float ssbSnr, int pdschBeamIndex, float pdschBrsrp, float pdschBrsrq, float pdschSnr, String nrBandName, int nrBandwidth, int numberOfSsbBeams) {
        this.melteMexTimestamp = timestamp;
        this.timestamp = timestamp;
        this.networkType = networkType;
        this.nrPscellPci = nrPscellPci;
        this.ssbBeamIndex = ssbBeamIndex;
        this.ssbBrsrp = ssbBrsrp;
        this.ssbBrsrq = ssbBrsrq;
        this.ssbSnr = ssbSnr;
        this.pdschBeamIndex = pdschBeamIndex;
        this.pdschBrsrp = pdschBrsrp;
        this.pdschBrsrq = pdschBrsrq;
        this.pdschSnr = pdschSnr;
        this.nrBandName = nrBandName;
        this.nrBandwidth = nrBandwidth;
        this.numberOfSsbBeams = numberOfSsbBeams;
    }

    /**
     * A null source returns at once, with every number zero and nrBandName null. Otherwise
     * NumberParser parses each getter's result to int, long or float to match the field's type,
     * while the band name is taken as returned.
     */
    public NrMmwCellLog(Object source) {
        if (source == null) {
            return;
        }
        Class clazz = ErrorReporter.classOf(source);
        this.networkType = StatusHelper.NumberParser.parseInt(ErrorReporter.invokeGetter(clazz, "getNetworkType", source));
        this.melteMexTimestamp = StatusHelper.NumberParser.parseLongOrDefault(ErrorReporter.invokeGetter(clazz, "getTimestamp", source));
        // Copies the just-parsed time into the inherited field, so this line must come after the
        // one above it.
        this.timestamp = this.melteMexTimestamp;
        this.nrPscellPci = StatusHelper.NumberParser.parseInt(ErrorReporter.invokeGetter(clazz, "getNrPscellPci", source));
        this.ssbBeamIndex = StatusHelper.NumberParser.parseInt(ErrorReporter.invokeGetter(clazz, "getSsbBeamIndex", source));
        this.ssbBrsrp = StatusHelper.NumberParser.parseFloat(ErrorReporter.invokeGetter(clazz, "getSsbBrsrp", source));
        this.ssbBrsrq = StatusHelper.NumberParser.parseFloat(ErrorReporter.invokeGetter(clazz, "getSsbBrsrq", source));
        this.ssbSnr = StatusHelper.NumberParser.parseFloat(ErrorReporter.invokeGetter(clazz, "getSsbSnr", source));
        this.pdschBeamIndex = StatusHelper.NumberParser.parseInt(ErrorReporter.invokeGetter(clazz, "getPdschBeamIndex", source));
        this.pdschBrsrp = StatusHelper.NumberParser.parseFloat(ErrorReporter.invokeGetter(clazz, "getPdschBrsrp", source));
        this.pdschBrsrq = StatusHelper.NumberParser.parseFloat(ErrorReporter.invokeGetter(clazz, "getPdschBrsrq", source));
        this.pdschSnr = StatusHelper.NumberParser.parseFloat(ErrorReporter.invokeGetter(clazz, "getPdschSnr", source));
        // Not parsed: the band name is kept as the getter's text and may be null.
        this.nrBandName = ErrorReporter.invokeGetter(clazz, "getNrBandName", source);
        this.nrBandwidth = StatusHelper.NumberParser.parseInt(ErrorReporter.invokeGetter(clazz, "getNrBandwidth", source));
        this.numberOfSsbBeams = StatusHelper.NumberParser.parseInt(ErrorReporter.invokeGetter(clazz, "getNumberOfSsbBeams", source));
    }

    //getters
    public int getNetworkType() {
        return networkType;
    }

    public String getNrBandName() {
        return nrBandName;
    }

    public int getNrBandwidth() {
        return nrBandwidth;
    }

    public int getNrPscellPci() {
        return nrPscellPci;
    }

    public int getNumberOfSsbBeams() {
        return numberOfSsbBeams;
    }

    public int getPdschBeamIndex() {
        return pdschBeamIndex;
    }

    public float getPdschBrsrp() {
        return pdschBrsrp;
    }

    public float getPdschBrsrq() {
        return pdschBrsrq;
    }

    public float getPdschSnr() {
        return pdschSnr;
    }

    public int getSsbBeamIndex() {
        return ssbBeamIndex;
    }

    public float getSsbBrsrp() {
        return ssbBrsrp;
    }

    public float getSsbBrsrq() {
        return ssbBrsrq;
    }

    public float getSsbSnr() {
        return ssbSnr;
    }

    @Override
    public long getTimestamp() {
        return melteMexTimestamp;
    }

    /**
     * Fourteen entries in declaration order, one per stored field. String.valueOf writes a null
     * band name as "null" and writes floats in Java form, so -85.5f becomes "-85.5".
     */
    public List<String> toStringList() {
        List<String>list = new ArrayList<>();
        list.add(String.valueOf(melteMexTimestamp));
        list.add(String.valueOf(networkType));
        list.add(String.valueOf(nrPscellPci));
        list.add(String.valueOf(ssbBeamIndex));
        list.add(String.valueOf(ssbBrsrp));
        list.add(String.valueOf(ssbBrsrq));
        list.add(String.valueOf(ssbSnr));
        list.add(String.valueOf(pdschBeamIndex));
        list.add(String.valueOf(pdschBrsrp));
        list.add(String.valueOf(pdschBrsrq));
        list.add(String.valueOf(pdschSnr));
        list.add(String.valueOf(nrBandName));
        list.add(String.valueOf(nrBandwidth));
        list.add(String.valueOf(numberOfSsbBeams));
        return list;
    }

    /**
     * ORMLite needs this no-argument constructor to build objects from stored rows.
     */
    public NrMmwCellLog() {}
}
