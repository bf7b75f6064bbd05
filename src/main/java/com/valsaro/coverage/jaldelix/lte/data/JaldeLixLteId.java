package com.valsaro.coverage.jaldelix.lte.data;

import com.j256.ormlite.table.DatabaseTable;
import com.valsaro.coverage.velretia.HsReportBaseData;

/** One LTE snapshot; the LTE report rows and their location point to it. */
@DatabaseTable(tableName = "EchoLocateLteId")
public class JaldeLixLteId extends HsReportBaseData {

    public JaldeLixLteId() {
    }

    public JaldeLixLteId(long timestamp) {
        super(timestamp);
    }
}
