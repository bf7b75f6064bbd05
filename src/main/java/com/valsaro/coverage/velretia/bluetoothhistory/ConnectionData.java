package com.valsaro.coverage.velretia.bluetoothhistory;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import util.Preconditions;

/**
 * The Class BluetoothConnectionData.
 */
@DatabaseTable(tableName = ConnectionData.TABLE_NAME)
public class ConnectionData extends ActivenessData {

	/** The Constant TABLE_NAME. */
	public static final String TABLE_NAME = "BluetoothConnectionDataDCF";

	/** The Constant COLUMN_NAME_DEVICE. */
	public static final String COLUMN_NAME_DEVICE = "device";

	/** The device. */
	@DatabaseField(columnName = COLUMN_NAME_DEVICE, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    public BluetoothDeviceData device;

	/** The duration. */
	@DatabaseField
    public long duration;

	/**
	 * Instantiates a new connection data.
	 * 
	 */
	public ConnectionData() {
	}

    /**
     * Instantiates a new connection data.
     *
     * @param time
     *            the timestamp
     */
	public ConnectionData(final long time) {
		super(time);
		// Checked after the superclass constructor runs, so the superclass sees the value first.
		Preconditions.checkArgument(time > 0, "timestamp is <= 0");
	}

	/**
	 * Stop at.
	 *
	 * @param time
	 *            the timestamp
	 * @return the connection data
	 */
	@Override
	public ActivenessData setStopTime(long time) {
		// The base checks run first, so duration is only stored once the stop time is accepted.
		super.setStopTime(time);
        // Duration is kept in its own column so it can be read back from the database, e.g. start
        // 1000 and stop 4500 store 3500.
        duration = stoppedAt - startedAt;
        return this;
	}

	/**
	 * Gets the stored duration.
	 *
	 * @return the duration
	 */
	@Override
	public long getDuration() {
		// Returns the stored value, which stays 0 until setStopTime has been called on this
		// record.
		return duration;
	}


}
