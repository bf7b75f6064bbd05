/*
 * Stores one location fix as a row of the ORMLite table NrLocationDataDCF. Unlike the other data
 * classes in this package, each column here takes its name from a public constant, so code
 * building queries can use the same strings the table was mapped with. All values are nullable
 * wrappers, so a fix that lacks altitude or age leaves that column NULL.
 */
package com.valsaro.coverage.jaldelix.nr5G.data.devicedefault;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.apache.commons.lang3.builder.ToStringBuilder;

import metrics.MelteMexLog;

@DatabaseTable(tableName = "NrLocationDataDCF")
public class NrLocationData extends MelteMexLog {
	/**
	 * The annotations can use constants declared further down because those are compile-time
	 * constants; renaming one changes the column the field maps to.
	 */
	@DatabaseField(columnName = COLUMN_NAME_ALTITUDE)
	private Float altitude;
	@DatabaseField(columnName = COLUMN_NAME_ALTITUDE_PRECISION)
	private Float altitudePrecision;
	/**
	 * A float holds 24 significant bits, so a latitude between 32 and 64 degrees is stored in
	 * steps of 2^-18, about 0.0000038 degree.
	 */
	@DatabaseField(columnName = COLUMN_NAME_LAT)
	private Float latitude;
	@DatabaseField(columnName = COLUMN_NAME_LON)
	private Float longitude;
	@DatabaseField(columnName = COLUMN_NAME_LOCATION_AGE)
	private Integer locationAge;
	@DatabaseField(columnName = COLUMN_NAME_LOCATION_TIMESTAMP)
	private Long locationTimestamp;
	@DatabaseField(columnName = COLUMN_NAME_PRECISION)
	private Float precision;

	public static final String COLUMN_NAME_ALTITUDE = "altitude";
	public static final String COLUMN_NAME_ALTITUDE_PRECISION = "altitudePrecision";
	public static final String COLUMN_NAME_LAT = "latitude";
	public static final String COLUMN_NAME_LON = "longitude";
	public static final String COLUMN_NAME_LOCATION_AGE = "locationAge";
	public static final String COLUMN_NAME_LOCATION_TIMESTAMP = "locationTimestamp";
	public static final String COLUMN_NAME_PRECISION = "precision";

	/**
	 * Kept for ORMLite, which instantiates an empty object before filling it from a row.
	 */
	public NrLocationData(){

	}

	public NrLocationData(long timestamp){
		super(timestamp);
	}

	public Float getAltitude() {
		return altitude;
	}

	public Float getAltitudePrecision() {
		return altitudePrecision;
	}

	public Float getLatitude() {
		return latitude;
	}

	public Integer getLocationAge() {
		return locationAge;
	}

	public Long getLocationTimestamp() {
		return locationTimestamp;
	}

	public Float getLongitude() {
		return longitude;
	}

	public Float getPrecision() {
		return precision;
	}

	public void setAltitude(Float altitude) {
		this.altitude = altitude;
	}

	public void setAltitudePrecision(Float altitudePrecision) {
		this.altitudePrecision = altitudePrecision;
	}

	public void setLatitude(Float latitude) {
		this.latitude = latitude;
	}

	public void setLocationAge(Integer locationAge) {
		this.locationAge = locationAge;
	}

	public void setLocationTimestamp(Long locationTimestamp) {
		this.locationTimestamp = locationTimestamp;
	}

	public void setLongitude(Float longitude) {
		this.longitude = longitude;
	}

	public void setPrecision(Float precision) {
		this.precision = precision;
	}

	@Override
	public String toString() {
		ToStringBuilder builder = new ToStringBuilder(this);
		// The inherited timestamp is printed, but locationTimestamp is left out of the output.
		builder.append("timestamp",timestamp);
		builder.append("altitude",altitude);
		builder.append("altitudePrecision",altitudePrecision);
		builder.append("latitude",latitude);
		builder.append("locationAge",locationAge);
		builder.append("longitude",longitude);
		builder.append("precision",precision);
		return builder.toString();
	}
}
