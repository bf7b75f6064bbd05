package com.valsaro.coverage.velretia.bluetoothhistory;

import com.j256.ormlite.table.DatabaseTable;

import util.Preconditions;

/**
 * The Class AdapterActivenessData.
 */
@DatabaseTable(tableName = "BluetoothAdapterActivenessDCF")
public class AdapterActivenessData extends ActivenessData {

	/**
	 * Instantiates a new adapter activeness data.
	 * 
	 */
	public AdapterActivenessData() {
	}

    /**
     * Instantiates a new adapter activeness data.
     *
     * @param time
     *            the timestamp
     */
	public AdapterActivenessData(final long time) {
		super(time);
		// Rechecked after super(time), so a non-positive timestamp is rejected only once the base
		// record is built.
		Preconditions.checkArgument(time > 0, "timestamp is <= 0");
	}

}
