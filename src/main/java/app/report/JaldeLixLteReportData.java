package app.report;

import com.j256.ormlite.field.DatabaseField;
import com.valsaro.coverage.jaldelix.lte.data.JaldeLixLteId;
import com.valsaro.coverage.velretia.HsReportBaseData;

/**
 * Report data base class for JaldeLix based reports.
 */
public abstract class JaldeLixLteReportData extends HsReportBaseData {

    /**
     * Column name shared by the field mapping and by any query that filters on this foreign key.
     */
    public static final String ECHO_LOCATE_LTE_ID_COLUMN = "jaldeLixLteId";

    /**
     * Foreign reference that ORMLite refreshes automatically when this row is loaded.
     */
    @DatabaseField(columnName = ECHO_LOCATE_LTE_ID_COLUMN, foreign = true, foreignAutoRefresh = true)
    private JaldeLixLteId jaldeLixLteId;

    /**
     * Instantiates a new Echo locate lte report data.
     */
    public JaldeLixLteReportData() {
        // No-argument constructor, which ORMLite needs to build rows from the database.
        super();
    }

    /**
     * Instantiates a new Echo locate lte report data.
     *
     * @param reportId report ID
     */
    public JaldeLixLteReportData(long reportId) {
        super(reportId);
    }

    /**
     * Gets echo locate lte id.
     *
     * @return the echo locate lte id
     */
    public JaldeLixLteId getJaldeLixLteId() {
        return jaldeLixLteId;
    }

    /**
     * Sets echo locate lte id.
     *
     * @param jaldeLixLteId the echo locate lte id
     */
    public void setJaldeLixLteId(JaldeLixLteId jaldeLixLteId) {
        this.jaldeLixLteId = jaldeLixLteId;
    }
}
