/*
 * Stores one device software description as five nullable string columns in the ORMLite table
 * NrOemSvDataDCF, named exactly as the fields, including the upper-case SV.
 */
package com.valsaro.coverage.jaldelix.nr5G.data.devicedefault;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.apache.commons.lang3.builder.ToStringBuilder;

import metrics.MelteMexLog;

@DatabaseTable(tableName = "NrOemSvDataDCF")
public class NrOemSvData extends MelteMexLog {
	@DatabaseField
	private String SV;
	@DatabaseField
	private String androidVersion;
	@DatabaseField
	private String buildName;
	@DatabaseField
	private String customVersion;
	@DatabaseField
	private String radioVersion;

	/**
	 * ORMLite creates the objects for rows read from the table through this no-argument
	 * constructor.
	 */
	public NrOemSvData(){

	}

	/**
	 * Only passes the timestamp up to MelteMexLog; the version strings stay null until their
	 * setters run.
	 */
	public NrOemSvData(long timestamp){
		super(timestamp);
	}

	public String getAndroidVersion() {
		return androidVersion;
	}

	public String getBuildName() {
		return buildName;
	}

	public String getCustomVersion() {
		return customVersion;
	}

	public String getRadioVersion() {
		return radioVersion;
	}

	public String getSV() {
		return SV;
	}

	public void setAndroidVersion(String androidVersion) {
		this.androidVersion = androidVersion;
	}

	public void setBuildName(String buildName) {
		this.buildName = buildName;
	}

	public void setCustomVersion(String customVersion) {
		this.customVersion = customVersion;
	}

	public void setRadioVersion(String radioVersion) {
		this.radioVersion = radioVersion;
	}

	public void setSV(String SV) {
		this.SV = SV;
	}

	@Override
	public String toString() {
		ToStringBuilder builder = new ToStringBuilder(this);
		// The label here is sV while the field and column are SV, so the printed name differs from
		// the stored column name; the timestamp is not printed.
		builder.append("sV",SV);
		builder.append("androidVersion",androidVersion);
		builder.append("buildName",buildName);
		builder.append("customVersion",customVersion);
		builder.append("radioVersion",radioVersion);
		return builder.toString();
	}
}
