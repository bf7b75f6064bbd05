/*
 * Maps one row of the LocationDataDCF table through ORMLite, adding a fix's coordinates, altitude,
 * precision, timestamp and delay to the fields inherited from JaldeLixLteReportData.
 */
package com.valsaro.coverage.jaldelix.lte.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.report.JaldeLixLteReportData;

@DatabaseTable(tableName = "LocationDataDCF")
public class LocationData extends JaldeLixLteReportData {

    /**
     * Column names are public constants so queries can name the same columns that the annotations
     * create.
     */
    public static final String COLUMN_NAME_LAT = "latitude";
    public static final String COLUMN_NAME_LON = "longitude";
    public static final String COLUMN_NAME_ALTITUDE = "altitude";
    public static final String COLUMN_NAME_PRECISION = "precision";
    public static final String COLUMN_NAME_LOCATION_TIMESTAMP = "locationTimestamp";
    public static final String COLUMN_NAME_LOCATION_DELAY = "locationDelay";

    /**
     * Fields use boxed types so an unset value is stored as SQL NULL rather than 0; coordinates
     * are single-precision Float, so a double latitude from a Location must be narrowed, e.g. near
     * 47 degrees the step between floats is about 0.000004 degrees.
     */
    @DatabaseField(columnName = COLUMN_NAME_LAT)
    private Float latitude;

    @DatabaseField(columnName = COLUMN_NAME_LON)
    private Float longitude;

    @DatabaseField(columnName = COLUMN_NAME_ALTITUDE)
    private Float altitude;

    @DatabaseField(columnName = COLUMN_NAME_PRECISION)
    private Float precision;

    @DatabaseField(columnName = COLUMN_NAME_LOCATION_TIMESTAMP)
    private Long locationTimestamp;

    @DatabaseField(columnName = COLUMN_NAME_LOCATION_DELAY)
    private Long locationDelay;

    /**
     * The no-argument constructor lets ORMLite create instances when reading rows.
     */
    public LocationData() {
    }

    /**
     * Passes the id to the report base class.
     */
    public LocationData(long id) {
        super(id);
    }

    public Float getAltitude() {
        return altitude;
    }

    public void setAltitude(Float altitude) {
        this.altitude = altitude;
    }

    public Float getLatitude() {
        return latitude;
    }

    public void setLatitude(Float latitude) {
        this.latitude = latitude;
    }

    public Long getLocationDelay() {
        return locationDelay;
    }

    public void setLocationDelay(Long locationDelay) {
        this.locationDelay = locationDelay;
    }

    public Long getLocationTimestamp() {
        return locationTimestamp;
    }

    public void setLocationTimestamp(Long locationTimestamp) {
        this.locationTimestamp = locationTimestamp;
    }

    public Float getLongitude() {
        return longitude;
    }

    public void setLongitude(Float longitude) {
        this.longitude = longitude;
    }

    public Float getPrecision() {
        return precision;
    }

    public void setPrecision(Float precision) {
        this.precision = precision;
    }
}
