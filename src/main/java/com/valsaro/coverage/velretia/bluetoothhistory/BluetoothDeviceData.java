package com.valsaro.coverage.velretia.bluetoothhistory;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;
import java.util.Objects;

import model.BaseModel;

/**
 * The Class BluetoothDeviceData.
 */
@DatabaseTable(tableName = "BluetoothDeviceDataDCF")
public class BluetoothDeviceData extends BaseModel {

	/** The Constant TABLE_COLUMN_NAME_NAME. */
	public final static String TABLE_COLUMN_NAME_NAME = "name";

	/** The Constant TABLE_COLUMN_NAME_MAC. */
	public final static String TABLE_COLUMN_NAME_MAC = "mac";

	/** The Constant DEVICE_NAME_UNKNOWN. */
	public final static String DEVICE_NAME_UNKNOWN = "unknown";

	/** The name. */
	@DatabaseField(canBeNull = false, columnName = TABLE_COLUMN_NAME_NAME, uniqueCombo = true)
	public String name;

	/** The mac. */
	@DatabaseField(canBeNull = false, columnName = TABLE_COLUMN_NAME_MAC, uniqueCombo = true)
	public String mac;

	/** The connections. */
	@ForeignCollectionField
	public Collection<ConnectionData> connections;

	/**
	 * Instantiates a new bluetooth device data.
	 * 
	 */
	public BluetoothDeviceData() {
	}

    /**
     * Instantiates a new bluetooth device data.
     *
     * @param mac
     *            the mac
     * @param name
     *            the name
     * @param time
     *            the timestamp
     */
	public BluetoothDeviceData(final String mac, final String name, final long time) {
		super(time);
		// Name and mac form a unique pair in the table, and neither column accepts null, so both
		// are required here.
		this.name = Objects.requireNonNull(name, "device name can't be null");
		this.mac = Objects.requireNonNull(mac, "device mac address can't be null");
	}

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		BluetoothDeviceData other = (BluetoothDeviceData) obj;
		// Equality uses only mac and name, matching the table's unique pair; the id and
		// connections are ignored, so two unsaved copies of one device are equal.
		return Objects.equals(mac, other.mac)
				&& Objects.equals(name, other.name);
	}

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
	@Override
	public int hashCode() {
		// Must hash the same fields equals compares, or equal devices would land in different hash
		// buckets.
		return Objects.hash(mac, name);
	}
}
