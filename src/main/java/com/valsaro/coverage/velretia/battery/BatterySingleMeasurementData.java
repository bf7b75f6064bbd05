/*
 * One battery reading stored as a row of its table. It is built from the raw extras of the battery
 * broadcast and keeps a charging flag, a full flag, a charger type name, the voltage, and the
 * level as a percentage. BatteryModule stores every reading and uses its level, charging flag,
 * voltage and charger type to drive charging-state and drain records.
 */
package com.valsaro.coverage.velretia.battery;

import android.os.BatteryManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valsaro.coverage.velretia.HsReportBaseData;

import java.util.Date;

import logging.Logger2;

@DatabaseTable(tableName = "BatterySingleMeasurementDataDCF")
public class BatterySingleMeasurementData extends HsReportBaseData {

    /**
     * Stored by name in chargerType; ANY covers positive plug values other than AC, USB and
     * wireless.
     */
    public enum ChargeSource {
        NOT_CHARGING,
        AC,
        USB,
        WIRELESS,
        ANY
    }

    @DatabaseField
    public String chargerType;
    @DatabaseField(columnName = COLUMN_NAME_IS_CHARGING)
    public boolean isCharging;
    @DatabaseField
    public boolean isFull;
    @DatabaseField
    public int voltage;
    @DatabaseField
    public int batteryLevel;
    public static final String COLUMN_NAME_IS_CHARGING = "isCharging";

    /**
     * ORMLite needs a no-argument constructor to build objects from stored rows.
     */
    public BatterySingleMeasurementData() {
        super();
    }

    public BatterySingleMeasurementData(int status, int chargePlug, int voltage, int level, int scale, long timestamp) {
        super(timestamp);
        // Only the charging status counts as charging. A plugged-in battery that reports the full
        // status has isCharging false, so updateChargingState treats it as NOT_CHARGING.
        isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
        isFull = status == BatteryManager.BATTERY_STATUS_FULL;

        // Stays NOT_CHARGING for plug value 0 and for the -1 used when the extra is missing.
        chargerType = ChargeSource.NOT_CHARGING.toString();
        switch (chargePlug) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                chargerType = ChargeSource.AC.toString();
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                chargerType = ChargeSource.USB.toString();
                break;
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                chargerType = ChargeSource.WIRELESS.toString();
                break;
            default:
                if (chargePlug > 0){
                    chargerType = ChargeSource.ANY.toString();
                }
        }
        this.voltage = voltage;
        // Integer percent of scale: level 45 of scale 50 gives 90, and level 199 of 200 gives 99.
        batteryLevel = level * 100 / scale;
    }

    /**
     * Sets only the timestamp; every reading field keeps its Java default.
     */
    public BatterySingleMeasurementData(long now) {
        super(now);
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public String getChargeSource() {
        return chargerType;
    }

    public boolean getIsCharging() {
        return isCharging;
    }

    public boolean getIsFull() {
        return isFull;
    }

    public int getVoltage() {
        return voltage;
    }

    public void setFull(boolean full) {
        isFull = full;
    }

    public void setIsCharging(boolean isCharging) {
        this.isCharging = isCharging;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }

    @Override
    public String toString() {
        return "BatterySingleMeasurementData{" +
                "isCharging=" + isCharging +
                ", isFull=" + isFull +
                ", chargerType='" + chargerType + '\'' +
                ", voltage=" + voltage +
                ", batteryLevel=" + batteryLevel +
                ", hsReportConfiguration=" + hsReportConfiguration +
                ", _id=" + _id +
                ", timestamp=" + timestamp +
                ", simCardId='" + simCardId + '\'' +
                ", dataContext=" + dataContext +
                '}';
    }

    /**
     * Logs the reading under the given tag; the time shows as "UNKNOWN" if getTimestamp raises an
     * AssertionError.
     */
    public void printData(String tag) {
        String timestampString = "UNKNOWN";
        try {
            timestampString = new Date(getTimestamp()).toString();
        } catch (AssertionError e) {
        }
        Logger2.instance.debug(tag + ": BatterySingleMeasurementData, isCharging: " + isCharging + "\nisFull " + isFull + "\nsource:" + chargerType + "\nBattery level " + batteryLevel + "%" + "\nVoltage = " + voltage + "\nDevice time: " + timestampString);
    }


}
