/*
 * Stores one trigger event in the ORMLite table NrTriggerDataDCF: the app, id and delay, plus a
 * trigger time that the timestamp constructor copies from the value it also passes to MelteMexLog.
 */
package com.valsaro.coverage.jaldelix.nr5G.data.devicedefault;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.apache.commons.lang3.builder.ToStringBuilder;

import metrics.MelteMexLog;

@DatabaseTable(tableName = "NrTriggerDataDCF")
public class NrTriggerData extends MelteMexLog {
	@DatabaseField
	private String triggerApp;
	@DatabaseField
	private Integer triggerDelay;
	@DatabaseField
	private Integer triggerId;
	/**
	 * A primitive with no setter, so it stays 0 on a no-argument instance until ORMLite fills it
	 * from a row by reflection.
	 */
	@DatabaseField
	private long triggerTimestamp;

	public NrTriggerData(){

	}

	public NrTriggerData(long timestamp){
		super(timestamp);
		this.triggerTimestamp = timestamp;
	}

	public String getTriggerApp() {
		return triggerApp;
	}

	public Integer getTriggerDelay() {
		return triggerDelay;
	}

	public Integer getTriggerId() {
		return triggerId;
	}

	/**
	 * Boxes the primitive field, so this never returns null.
	 */
	public Long getTriggerTimestamp() {
		return triggerTimestamp;
	}

	public void setTriggerApp(String triggerApp) {
		this.triggerApp = triggerApp;
	}

	public void setTriggerDelay(Integer triggerDelay) {
		this.triggerDelay = triggerDelay;
	}

	public void setTriggerId(Integer triggerId) {
		this.triggerId = triggerId;
	}

	@Override
	public String toString() {
		ToStringBuilder builder = new ToStringBuilder(this);
		// triggerTimestamp itself is not printed.
		builder.append("timestamp",timestamp);
		builder.append("triggerId",triggerId);
		builder.append("triggerApp",triggerApp);
		builder.append("triggerDelay",triggerDelay);
		return builder.toString();
	}
}
