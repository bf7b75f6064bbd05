package com.valsaro.coverage.velretia.network.wifiusage;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valsaro.coverage.velretia.HsReportBaseData;

/** Counts of Wi-Fi sessions and radio switches within one hourly report. */
@DatabaseTable(tableName = "WifiEventCounterModelDCF")
public class WifiEventCounterModel extends HsReportBaseData {

    @DatabaseField
    public int sessionsEstablished;

    @DatabaseField
    public int sessionsTerminated;

    @DatabaseField
    public int wifiEnabledCount;

    @DatabaseField
    public int wifiDisabledCount;

    public WifiEventCounterModel() {
        super();
    }

    public WifiEventCounterModel(long timestamp) {
        super(timestamp);
    }
}
