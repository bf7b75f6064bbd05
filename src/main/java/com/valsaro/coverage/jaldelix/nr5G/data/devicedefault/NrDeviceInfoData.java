/*
 * Records which device, subscriber and test session a measurement belongs to, as five nullable
 * string columns in the ORMLite table NrDeviceInfoDataDCF, each named exactly as its upper-case
 * field.
 */
package com.valsaro.coverage.jaldelix.nr5G.data.devicedefault;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.apache.commons.lang3.builder.ToStringBuilder;

import metrics.MelteMexLog;

@DatabaseTable(tableName = "NrDeviceInfoDataDCF")
public class NrDeviceInfoData extends MelteMexLog {
	@DatabaseField
	private String IMEI;
	@DatabaseField
	private String IMSI;
	@DatabaseField
	private String MSISDN;
	@DatabaseField
	private String UUID;
	@DatabaseField
	private String testSessionID;

	/**
	 * ORMLite needs this empty constructor to create objects when it reads rows back.
	 */
	public NrDeviceInfoData(){

	}

	public NrDeviceInfoData(long timestamp){
		super(timestamp);
	}

	/**
	 * Sets all five identifiers in one step; none of them is checked, so a null argument is stored
	 * as a NULL column.
	 */
	public NrDeviceInfoData(long timestamp, String IMEI, String IMSI, String MSISDN, String UUID, String testSessionID){
		super(timestamp);
		this.IMEI = IMEI;
		this.IMSI = IMSI;
		this.MSISDN = MSISDN;
		this.UUID = UUID;
		this.testSessionID = testSessionID;
	}

	public String getIMEI() {
		return IMEI;
	}

	public String getIMSI() {
		return IMSI;
	}

	public String getMSISDN() {
		return MSISDN;
	}

	public String getTestSessionID() {
		return testSessionID;
	}

	public String getUUID() {
		return UUID;
	}

	public void setIMEI(String IMEI) {
		this.IMEI = IMEI;
	}

	public void setIMSI(String IMSI) {
		this.IMSI = IMSI;
	}

	public void setMSISDN(String MSISDN) {
		this.MSISDN = MSISDN;
	}

	public void setTestSessionID(String testSessionID) {
		this.testSessionID = testSessionID;
	}

	public void setUUID(String UUID) {
		this.UUID = UUID;
	}

	@Override
	public String toString() {
		// Lists the five identifiers in declaration order and leaves out the inherited timestamp.
		ToStringBuilder builder = new ToStringBuilder(this);
		builder.append("IMEI",IMEI);
		builder.append("IMSI",IMSI);
		builder.append("MSISDN",MSISDN);
		builder.append("UUID",UUID);
		builder.append("testSessionID",testSessionID);
		return builder.toString();
	}
}
