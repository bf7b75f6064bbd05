package metrics;

import com.j256.ormlite.field.DatabaseField;
import com.valsaro.coverage.jaldelix.nr5G.data.JaldeLixNr5gId;
import com.valsaro.coverage.velretia.HsReportBaseData;

/**
 * Base of the 5G (NR) log rows that the JaldeLix NR module stores, the twin of the LTE report base.
 */
public abstract class MelteMexLog extends HsReportBaseData {
    public static final String JALDELIX_NR5G_ID_COLUMN_NAME = "echoLocateNr5gId";

    @DatabaseField(columnName = JALDELIX_NR5G_ID_COLUMN_NAME, foreign = true)
    private JaldeLixNr5gId jaldeLixNr5gId;

    public MelteMexLog() {
        super();
    }

    public MelteMexLog(long timestamp) {
        super(timestamp);
    }

    public JaldeLixNr5gId getJaldeLixNr5gId() {
        return jaldeLixNr5gId;
    }

    public void setJaldeLixNr5gId(JaldeLixNr5gId jaldeLixNr5gId) {
        this.jaldeLixNr5gId = jaldeLixNr5gId;
    }
}
