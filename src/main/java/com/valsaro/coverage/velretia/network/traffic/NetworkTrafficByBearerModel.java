package com.valsaro.coverage.velretia.network.traffic;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valsaro.coverage.velretia.HsReportBaseData;

/** One sample of the device's mobile and Wi-Fi byte counters with the bearer active at that time. */
@DatabaseTable
public class NetworkTrafficByBearerModel extends HsReportBaseData {

    @DatabaseField
    public long mobileRxBytes;

    @DatabaseField
    public long mobileTxBytes;

    @DatabaseField
    public long wifiRxBytes;

    @DatabaseField
    public long wifiTxBytes;

    @DatabaseField
    public boolean isRoaming;

    @DatabaseField
    public int networkType;

    @DatabaseField
    public int connectivityState;

    public NetworkTrafficByBearerModel() {
        super();
    }

    public NetworkTrafficByBearerModel(long timestamp) {
        super(timestamp);
    }
}
