package com.valsaro.coverage.velretia.bluetoothhistory;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valsaro.coverage.velretia.HsReportBaseData;

import util.Preconditions;

/**
 * The Class ActivenessData.
 */
@DatabaseTable(tableName = "ActivenessData")
public abstract class ActivenessData extends HsReportBaseData {

	/** The Constant COLUMN_NAME_STARTED_AT. */
	private static final String COLUMN_NAME_STARTED_AT = "startedAt";

	/** The Constant COLUMN_NAME_STOPPED_AT. */
	private static final String COLUMN_NAME_STOPPED_AT = "stoppedAt";

	/** The started at/ on. */
	@DatabaseField(columnName = COLUMN_NAME_STARTED_AT)
	public long startedAt;

	/** The stopped at/ off. */
	@DatabaseField(columnName = COLUMN_NAME_STOPPED_AT)
	public long stoppedAt;

	/**
	 * Instantiates a new activeness data.
	 * 
	 */
	public ActivenessData() {
	}

    /**
     * Instantiates a new activeness data.
     *
     * @param time
     *            the timestamp
     */
	public ActivenessData(final long time) {
		super(time);
	}

	/**
	 * Gets the duration.
	 *
	 * @return the time between start and stop
	 */
	public long getDuration() {
		// Only meaningful once both times are set; while still active stoppedAt is 0, so the
		// result is negative.
		return stoppedAt - startedAt;
	}

	/**
	 * Checks if is active.
	 * 
	 * @return true, if is active
	 */
	public boolean isActive() {
		// Active means started but not yet stopped; an unstarted record (startedAt 0) is never
		// active.
		return startedAt > 0 && stoppedAt == 0;
	}

	/**
	 * Start.
	 * 
	 * @param time
	 *            the timestamp
	 */
	public ActivenessData setStartTime(final long time) {
		// Timestamps must be positive, because 0 in stoppedAt is what marks a record as still
		// active.
		Preconditions.checkArgument(time > 0, "timestamp is <= 0");
		startedAt = time;
		return this;
	}

	/**
	 * Stop at.
	 *
	 * @param time
	 *            the timestamp
	 * @return the adapter activity data
	 */
	public ActivenessData setStopTime(long time) {
		Preconditions.checkArgument(time > 0, "timestamp is <= 0");
		// Stop may not come before start, so getDuration is never negative after a successful
		// stop.
		Preconditions.checkArgument(time>=startedAt);
		stoppedAt = time;
		return this;
	}
}
