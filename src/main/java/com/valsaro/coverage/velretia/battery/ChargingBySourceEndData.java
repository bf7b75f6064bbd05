/*
 * Row for the end of a charging session. The event type tells a charger disconnect from a full
 * battery and defaults to the disconnect value. updateChargingState sets the process id shared
 * with the start record, the final charge and the charge rate.
 */
package com.valsaro.coverage.velretia.battery;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valsaro.coverage.velretia.HsReportBaseData;

@DatabaseTable(tableName = "ChargingBySourceEndDataDCF")
public class ChargingBySourceEndData extends HsReportBaseData {

    public static final String CHARGING_ENDED = "sprint_event.charging.ended";
    public static final String BATTERY_FULL = "sprint_event.charging.battery_full";

    @DatabaseField
    public String eventType = CHARGING_ENDED;

    @DatabaseField
    public String processId;

    @DatabaseField
    public float finalCharge;

    /**
     * Percent per minute from session start to end; negative if the level dropped while plugged
     * in.
     */
    @DatabaseField
    public float chargeRatePctMins;

    /**
     * ORMLite needs a no-argument constructor to build objects from stored rows.
     */
    public ChargingBySourceEndData() {
    }

    public ChargingBySourceEndData(long timestamp) {
        super(timestamp);
    }

    public void setEventTypeBatteryFull() {
        eventType = BATTERY_FULL;
    }

    public void setEventTypeChargerDisconnected() {
        eventType = CHARGING_ENDED;
    }

    @Override
    public String toString() {
        return "ChargingBySourceEndData{" +
                "eventType='" + eventType + '\'' +
                ", processId='" + processId + '\'' +
                ", finalCharge=" + finalCharge +
                ", chargeRatePctMins=" + chargeRatePctMins +
                ", hsReportConfiguration=" + hsReportConfiguration +
                ", _id=" + _id +
                ", timestamp=" + timestamp +
                ", simCardId='" + simCardId + '\'' +
                ", dataContext=" + dataContext +
                '}';
    }
}
