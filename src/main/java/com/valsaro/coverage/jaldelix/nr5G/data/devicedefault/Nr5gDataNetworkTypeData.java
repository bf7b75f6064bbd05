/*
 * Persists one reading of the data network type as a row of the ORMLite table
 * Nr5gDataNetworkTypeDataDCF, with an event time kept in its own column beside what the
 * MelteMexLog parent holds.
 */
package com.valsaro.coverage.jaldelix.nr5G.data.devicedefault;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.apache.commons.lang3.builder.ToStringBuilder;

import metrics.MelteMexLog;

@DatabaseTable(tableName = "Nr5gDataNetworkTypeDataDCF")
public class Nr5gDataNetworkTypeData extends MelteMexLog {
	@DatabaseField
	private Long eventTimestamp;
	@DatabaseField
	private Integer getDataNetworkType;

	/**
	 * ORMLite builds the objects it reads back from the table through this no-argument
	 * constructor, so it must stay.
	 */
	public Nr5gDataNetworkTypeData(){

	}

	public Nr5gDataNetworkTypeData(long timestamp){
		super(timestamp);
	}

	public Long getEventTimestamp() {
		return eventTimestamp;
	}

	public Integer getGetDataNetworkType() {
		return getDataNetworkType;
	}

	public void setEventTimestamp(long eventTimestamp) {
		this.eventTimestamp = eventTimestamp;
	}

	public void setGetDataNetworkType(Integer getDataNetworkType) {
		this.getDataNetworkType = getDataNetworkType;
	}

	@Override
	public String toString() {
		ToStringBuilder builder = new ToStringBuilder(this);
		// Prints the inherited timestamp; eventTimestamp is not part of the output.
		builder.append("timestamp",timestamp);
		builder.append("getDataNetworkType",getDataNetworkType);
		return builder.toString();
	}
}
