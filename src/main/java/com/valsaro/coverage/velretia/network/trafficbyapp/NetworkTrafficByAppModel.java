/*
 * Stores per-uid traffic state: the package names sharing the uid, the bytes used in each Wi-Fi
 * and mobile direction, and reference counters kept beside them. hasAnyUsage tells whether any
 * used counter is non-zero, and the report model's from copies only the used values.
 */
package com.valsaro.coverage.velretia.network.trafficbyapp;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Arrays;

import model.BaseModel;

@DatabaseTable
public class NetworkTrafficByAppModel extends BaseModel {

    /**
     * Column name exposed so queries can filter by uid without repeating the string.
     */
    public static final String COLUMN_NAME_UID = "uId";

    @DatabaseField(columnName = COLUMN_NAME_UID)
    public int uId;

    /**
     * Saved as one serialized column rather than as a row per package.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public String[] packageNames;

    @DatabaseField
    public long usedRxWiFiBytes;

    @DatabaseField
    public long usedRxMobileBytes;

    @DatabaseField
    public long usedTxWiFiBytes;

    @DatabaseField
    public long usedTxMobileBytes;

    @DatabaseField
    public long referenceRxWiFiBytes;

    @DatabaseField
    public long referenceRxMobileBytes;

    @DatabaseField
    public long referenceTxWiFiBytes;

    @DatabaseField
    public long referenceTxMobileBytes;

    public NetworkTrafficByAppModel() {
        super();
    }

    public NetworkTrafficByAppModel(long timestamp) {
        super(timestamp);
    }

    /**
     * True when any of the four used counters is non-zero, negative values included; all four at
     * zero gives false.
     */
    public boolean hasAnyUsage() {
        return usedRxWiFiBytes != 0 || usedTxWiFiBytes != 0 || usedRxMobileBytes != 0 || usedTxMobileBytes != 0;
    }

    @Override
    public String toString() {
        return "NetworkTrafficByAppModel{" +
                "uId=" + uId +
                ", packageNames=" + Arrays.toString(packageNames) +
                ", usedRxWiFiBytes=" + usedRxWiFiBytes +
                ", usedRxMobileBytes=" + usedRxMobileBytes +
                ", usedTxWiFiBytes=" + usedTxWiFiBytes +
                ", usedTxMobileBytes=" + usedTxMobileBytes +
                ", referenceRxWiFiBytes=" + referenceRxWiFiBytes +
                ", referenceRxMobileBytes=" + referenceRxMobileBytes +
                ", referenceTxWiFiBytes=" + referenceTxWiFiBytes +
                ", referenceTxMobileBytes=" + referenceTxMobileBytes +
                "} " + super.toString();
    }
}
