package metrics;

import com.valsaro.coverage.velretia.HsReportBaseData;

/**
 * Base of the 5G (NR) log rows that the JaldeLix NR module stores, the twin of the LTE report base.
 */
public abstract class MelteMexLog extends HsReportBaseData {

    public MelteMexLog() {
        super();
    }

    public MelteMexLog(long timestamp) {
        super(timestamp);
    }
}
