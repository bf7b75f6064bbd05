package com.valsaro.coverage.jaldelix.nr5G.data.meltemex;

import diagnostics.StatusHelper;

import reflection.ErrorReporter;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

import metrics.MelteMexLog;

/**
 * Timestamp of the data capture, PCI, SSB beam index and the beam's signal measurements.
 */
@DatabaseTable
public class SsbBeamLog extends MelteMexLog {

    /**
     * This public field has the same name as the timestamp the other log classes set through
     * inheritance, so here the local field hides the inherited one. Code reading through a
     * MelteMexLog reference sees the inherited field unless it calls getTimestamp().
     */
    @DatabaseField
    public long timestamp;
    @DatabaseField
    private int pci;
    @DatabaseField
    private int ssbBeamIndex;
    @DatabaseField
    private float ssbBrsrp;
    @DatabaseField
    private float ssbBrsrq;
    @DatabaseField
    private float ssbSnr;

    /**
     * Used by the ORM to create rows read from the table.
     */
    SsbBeamLog() {
    }

    /**
     * Sets only this class's timestamp field; the inherited one keeps its default.
     */
    public SsbBeamLog(long timestamp, int pci, int ssbBeamIndex, float ssbBrsrp, float ssbBrsrq, float ssbSnr) {
        this.timestamp = timestamp;
        this.pci = pci;
        this.ssbBeamIndex = ssbBeamIndex;
        this.ssbBrsrp = ssbBrsrp;
        this.ssbBrsrq = ssbBrsrq;
        this.ssbSnr = ssbSnr;
    }

    /**
     * A null source leaves every field zero.
     */
    public SsbBeamLog(Object source) {
        if (source == null) {
            return;
        }
        Class clazz = ErrorReporter.classOf(source);
        // Assigns the local field, which getTimestamp() and toStringList() both read.
        this.timestamp = StatusHelper.NumberParser.parseLongOrDefault(ErrorReporter.invokeGetter(clazz, "getTimestamp", source));
        this.pci = StatusHelper.NumberParser.parseInt(ErrorReporter.invokeGetter(clazz, "getPci", source));
        this.ssbBeamIndex = StatusHelper.NumberParser.parseInt(ErrorReporter.invokeGetter(clazz, "getSsbBeamIndex", source));
        this.ssbBrsrp = StatusHelper.NumberParser.parseFloat(ErrorReporter.invokeGetter(clazz, "getSsbBrsrp", source));
        this.ssbBrsrq = StatusHelper.NumberParser.parseFloat(ErrorReporter.invokeGetter(clazz, "getSsbBrsrq", source));
        this.ssbSnr = StatusHelper.NumberParser.parseFloat(ErrorReporter.invokeGetter(clazz, "getSsbSnr", source));
    }

    //getters
    public int getPci() {
        return pci;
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
        return timestamp;
    }

    /**
     * Six entries in fixed order: timestamp, pci, beam index, BRSRP, BRSRQ, SNR.
     */
    public List<String> toStringList() {
        List<String> list = new ArrayList<>();
        list.add(String.valueOf(timestamp));
        list.add(String.valueOf(pci));
        list.add(String.valueOf(ssbBeamIndex));
        list.add(String.valueOf(ssbBrsrp));
        list.add(String.valueOf(ssbBrsrq));
        list.add(String.valueOf(ssbSnr));
        return list;
    }
}
