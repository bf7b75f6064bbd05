/*
 * Row for the start of a charging session. It carries a fixed event type, the process id later
 * repeated on the matching end record, the charger type name, the starting level and the voltage,
 * all set by updateChargingState.
 */
package com.valsaro.coverage.velretia.battery;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valsaro.coverage.velretia.HsReportBaseData;

@DatabaseTable(tableName = "ChargingBySourceStartDataDCF")
public class ChargingBySourceStartData extends HsReportBaseData {

    public static final String EVENT_CHARGING_STARTED = "sprint_event.charging.started";

    @DatabaseField
    public String eventType = EVENT_CHARGING_STARTED;

    @DatabaseField
    public String processId;

    @DatabaseField
    public String chargerType;

    /**
     * Holds the integer starting percentage taken from the measurement.
     */
    @DatabaseField
    public float currentCharge;

    @DatabaseField
    public int voltage;

    /**
     * ORMLite needs a no-argument constructor to build objects from stored rows.
     */
    public ChargingBySourceStartData() {
    }

    public ChargingBySourceStartData(long timestamp) {
        super(timestamp);
    }

    @Override
    public String toString() {
        return "ChargingBySourceStartData{" +
                "eventType='" + eventType + '\'' +
                ", processId='" + processId + '\'' +
                ", chargerType='" + chargerType + '\'' +
                ", currentCharge=" + currentCharge +
                ", voltage=" + voltage +
                ", hsReportConfiguration=" + hsReportConfiguration +
                ", _id=" + _id +
                ", timestamp=" + timestamp +
                ", simCardId='" + simCardId + '\'' +
                ", dataContext=" + dataContext +
                '}';
    }
}
