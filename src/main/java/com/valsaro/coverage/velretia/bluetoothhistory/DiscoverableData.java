package com.valsaro.coverage.velretia.bluetoothhistory;

import com.j256.ormlite.table.DatabaseTable;

import util.Preconditions;

/**
 * The Class DiscoverableData.
 */
@DatabaseTable(tableName = DiscoverableData.TABLE_NAME)
public class DiscoverableData extends ActivenessData {

	/** The Constant TABLE_NAME. */
	public static final String TABLE_NAME = "BluetoothDiscoverableDataDCF";

	/**
	 * Instantiates a new discoverable data.
	 * 
	 */
	public DiscoverableData() {
	}

	/**
	 * Instantiates a new discoverable data.
	 * 
	 * @param time
	 *            the timestamp
	 */
	public DiscoverableData(final long time) {
		super(time);
		// Rejects a non-positive timestamp, which could not be told apart from an unset start or
		// stop.
		Preconditions.checkArgument(time > 0, "timestamp is <= 0");
	}
}
