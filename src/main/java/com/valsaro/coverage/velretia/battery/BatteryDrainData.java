/*
 * ORMLite entity for one battery drain measurement: a required period start, an optional period
 * end, the charge level at each end, and a fixed event type. Both constructors set the event type
 * to the battery performance aggregate name. That is the same text BatteryConfiguration uses for
 * its performance preset. printData writes a readable summary through Logger2, and toString also
 * includes the base report fields.
 */
package com.valsaro.coverage.velretia.battery;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valsaro.coverage.velretia.HsReportBaseData;

import util.Preconditions;
import logging.Logger2;

import java.util.Objects;

@DatabaseTable(tableName = "BatteryDrainDataDCF")
public class BatteryDrainData extends HsReportBaseData {
    /**
     * This repeats BatteryConfiguration's private performance default as a separate literal.
     * Changing one string without the other makes the two event types differ.
     */
    public static final String AGGREGATE_EVENT_BATTERY_PERFORMANCE = "sprint_aggregate_event.battery_performance";

    /**
     * Missing period bounds are passed through Preconditions.toDisplayString, so the log line is built
     * even when periodEnd is still null.
     */
    public void printData(String tag) {
        StringBuilder sb = new StringBuilder();
        sb.append("BatteryDrainData, event_type: ")
                .append(eventType)
                .append(",\n  period_start: '")
                .append(Preconditions.toDisplayString(periodStart))
                .append("',\n  period_end: '")
                .append(Preconditions.toDisplayString(periodEnd))
                .append("',\n  chargeAtStart: ")
                .append(chargeAtStart)
                .append(",\n  chargeAtEnd: ")
                .append(chargeAtEnd);
        // The finished text is passed as the single argument filling the tag's %s placeholder.
        Logger2.instance.log(tag + ": %s", new Object[]{sb.toString()});
    }

    /**
     * The column rejects null, and setPeriodStart throws NullPointerException on null, so a start
     * time must be set before the first save.
     */
    @DatabaseField(columnName = "periodStart", canBeNull = false)
    private Long periodStart;

    /**
     * periodEnd may stay null, so an unfinished period can be saved and completed later through
     * setPeriodEnd.
     */
    @DatabaseField(columnName = "periodEnd", canBeNull = true)
    private Long periodEnd;

    /**
     * Both charge values default to 0 until set.
     */
    @DatabaseField(columnName = "chargeAtStart")
    private int chargeAtStart;

    @DatabaseField(columnName = "chargeAtEnd")
    private int chargeAtEnd;

    /**
     * Final and without a setter. Each constructor assigns the performance event type, so a new
     * instance always carries it.
     */
    @DatabaseField(columnName = "eventType")
    private final String eventType;

    public void setPeriodStart(Long periodStart) {
        this.periodStart = Objects.requireNonNull(periodStart);
    }

    public BatteryDrainData() {
        super();
        eventType = AGGREGATE_EVENT_BATTERY_PERFORMANCE;
    }

    public BatteryDrainData(long batteryDrainDataId) {
        super(batteryDrainDataId);
        eventType = AGGREGATE_EVENT_BATTERY_PERFORMANCE;
    }

    public int getChargeAtEnd() {
        return chargeAtEnd;
    }

    public int getChargeAtStart() {
        return chargeAtStart;
    }

    public Long getPeriodEnd() {
        return periodEnd;
    }

    public Long getPeriodStart() {
        return periodStart;
    }

    public void setChargeAtEnd(int chargeAtEnd) {
        this.chargeAtEnd = chargeAtEnd;
    }

    public void setChargeAtStart(int chargeAtStart) {
        this.chargeAtStart = chargeAtStart;
    }

    public void setPeriodEnd(Long periodEnd) {
        this.periodEnd = periodEnd;
    }


    @Override
    public String toString() {
        return "BatteryDrainData{" +
                "eventType='" + eventType + '\'' +
                ", periodStart=" + periodStart +
                ", periodEnd=" + periodEnd +
                ", chargeAtStart=" + chargeAtStart +
                ", chargeAtEnd=" + chargeAtEnd +
                ", hsReportConfiguration=" + hsReportConfiguration +
                ", _id=" + _id +
                ", timestamp=" + timestamp +
                ", simCardId='" + simCardId + '\'' +
                ", dataContext=" + dataContext +
                '}';
    }
}
