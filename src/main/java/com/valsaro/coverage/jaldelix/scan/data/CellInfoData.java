/*
 * Holds one serving-cell scan as an ORMLite row: operator codes, cell and area ids, a generation
 * label, two seven-slot string arrays of signal values, the scan time and an optional location
 * fix. The timestamp constructors pass their values on to EventReportData. The record is
 * Serializable so CellInfoHandler can send it whole as an Intent extra. Its public fields are read
 * and written both directly and through the plain accessors.
 */
package com.valsaro.coverage.jaldelix.scan.data;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import app.report2.EventReportData;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * CellInfo data
 */

@DatabaseTable(tableName = CellInfoData.TABLE_NAME)
public class CellInfoData extends EventReportData implements Serializable {

    /**
     * The table and column constants feed the annotations below, so changing a value renames the
     * stored table or column and existing rows no longer map to it.
     */
    public static final String TABLE_NAME = "cellinfodata";
    /**
     * Length of both signal arrays. CellInfoHandler and SignalStrengthListener write to fixed
     * slots 0 through 6, so a smaller size would make those writes throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final transient int ACCESS_NETWORK_STATE_SIGNAL_SIZE = 7;
    public static final String COLUMN_NAME_MCC = "mcc";
    public static final String COLUMN_NAME_MNC = "mnc";
    public static final String COLUMN_NAME_CELL_ID = "cellId";
    public static final String COLUMN_NAME_LOCATION_ID = "locationId";
    public static final String COLUMN_NAME_LOCATION_LAT = "locationLat";
    public static final String COLUMN_NAME_LOCATION_LON = "locationLon";
    public static final String COLUMN_NAME_LOCATION_PRECISION = "locationPrecision";
    public static final String COLUMN_NAME_LOCATION_DELAY = "locationDelay";
    public static final String COLUMN_NAME_LOCATION_ALTITUDE = "locationAltitude";
    public static final String COLUMN_NAME_SCAN_TIME = "scanTime";
    public static final String COLUMN_NAME_NETWORK_STATE_TYPE = "networkStateType";
    public static final String COLUMN_NAME_STATE_SIGNAL = "accessNetworkStateSignal";
    public static final String COLUMN_NAME_STATE_SIGNAL_2 = "accessNetworkStateSignal2";
    @DatabaseField(columnName = COLUMN_NAME_MCC)
    public String mcc;
    @DatabaseField(columnName = COLUMN_NAME_MNC)
    public String mnc;
    @DatabaseField(columnName = COLUMN_NAME_LOCATION_ID)
    public String locationId;
    @DatabaseField(columnName = COLUMN_NAME_CELL_ID)
    public String cellId;
    @DatabaseField(columnName = COLUMN_NAME_SCAN_TIME)
    public Float scanTime;
    @DatabaseField(columnName = COLUMN_NAME_NETWORK_STATE_TYPE)
    public String networkStateType;
    /**
     * DataType.SERIALIZABLE makes ORMLite store the whole array as one serialized blob, so single
     * slots can't be queried. It starts as seven nulls and is replaced by the array
     * SignalStrengthListener fills, so a report sent on timeout carries these nulls.
     */
    @DatabaseField(columnName = COLUMN_NAME_STATE_SIGNAL, dataType = DataType.SERIALIZABLE)
    public String[] accessNetworkStateSignal = new String[CellInfoData.ACCESS_NETWORK_STATE_SIGNAL_SIZE];
    /**
     * Filled in scanCell from the first CellInfo entry. For LTE, slots 0 to 4 and 6 hold PCI, TAC,
     * CI, dBm, EARFCN and timing advance, and slot 5 stays NA. For GSM only slot 1 gets the LAC.
     */
    @DatabaseField(columnName = COLUMN_NAME_STATE_SIGNAL_2, dataType = DataType.SERIALIZABLE)
    public String[] accessNetworkStateSignal2 = new String[CellInfoData.ACCESS_NETWORK_STATE_SIGNAL_SIZE];
    @DatabaseField(columnName = COLUMN_NAME_LOCATION_LAT)
    public Float locationLat;
    @DatabaseField(columnName = COLUMN_NAME_LOCATION_LON)
    public Float locationLon;
    @DatabaseField(columnName = COLUMN_NAME_LOCATION_PRECISION)
    public Float locationPrecision;
    /**
     * Computed by the scheduler's getTimeDifferenceSeconds from the scan timestamp and the last
     * location fix.
     */
    @DatabaseField(columnName = COLUMN_NAME_LOCATION_DELAY)
    public Long locationDelay;
    /**
     * Left null when the fix has no altitude. All location fields stay null when the handler has
     * no last location.
     */
    @DatabaseField(columnName = COLUMN_NAME_LOCATION_ALTITUDE)
    public Float locationAltitude;
    public CellInfoData() {
        super();
    }
    public CellInfoData(long timestamp) {
        super(timestamp);
    }
    public CellInfoData(long timestamp, long timeSinceBoot) {
        super(timestamp, timeSinceBoot);
    }
    public String[] getAccessNetworkStateSignal() {
        return accessNetworkStateSignal;
    }
    /**
     * Stores the reference it is given without copying, so later writes to the caller's array show
     * up in this record.
     */
    public void setAccessNetworkStateSignal(String[] accessNetworkStateSignal) {
        this.accessNetworkStateSignal = accessNetworkStateSignal;
    }

    public String[] getAccessNetworkStateSignal2() {
        return accessNetworkStateSignal2;
    }

    public void setAccessNetworkStateSignal2(String[] accessNetworkStateSignal2) {
        this.accessNetworkStateSignal2 = accessNetworkStateSignal2;
    }

    public String getCellId() {
        return cellId;
    }
    public void setCellId(String cid) {
        this.cellId = cid;
    }
    public Float getLocationAltitude() {
        return locationAltitude;
    }
    public void setLocationAltitude(Float locationAltitude) {
        this.locationAltitude = locationAltitude;
    }
    public Long getLocationDelay() {
        return locationDelay;
    }
    public void setLocationDelay(Long locationDelay) {
        this.locationDelay = locationDelay;
    }
    public String getLocationId() {
        return locationId;
    }
    public void setLocationId(String location) {
        this.locationId = location;
    }
    public Float getLocationLat() {
        return locationLat;
    }
    public void setLocationLat(Float locationLat) {
        this.locationLat = locationLat;
    }
    public Float getLocationLon() {
        return locationLon;
    }
    public void setLocationLon(Float locationLon) {
        this.locationLon = locationLon;
    }
    public Float getLocationPrecision() {
        return locationPrecision;
    }
    public void setLocationPrecision(Float locationPrecision) {
        this.locationPrecision = locationPrecision;
    }
    public String getMcc() {
        return mcc;
    }
    public void setMcc(String simOperator) {
        this.mcc = simOperator;
    }
    public String getMnc() {
        return mnc;
    }
    public void setMnc(String networkOperator) {
        this.mnc = networkOperator;
    }
    public String getNetworkStateType() {
        return networkStateType;
    }
    public void setNetworkStateType(String dataNetworkType) {
        this.networkStateType = dataNetworkType;
    }
    public Float getScanTime() {
        return scanTime;
    }
    public void setScanTime(Float scanTime) {
        this.scanTime = scanTime;
    }

    @Override
    public String toString() {
        // Builds the text from the fields by reflection, so new fields show up without changes
        // here.
        return ToStringBuilder.reflectionToString(this);
    }
}
