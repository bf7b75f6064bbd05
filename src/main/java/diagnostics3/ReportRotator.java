/*
 * Rotates report configurations at a fixed time. It first marks each configuration that is not
 * closed, not finished and not sent as finished, ending it at that time. It then inserts a new
 * unsent configuration that starts at the same time. Because getOrCreateConfig returns the newest
 * unfinished configuration, later data links to the new one.
 */
package diagnostics3;

import com.j256.ormlite.stmt.UpdateBuilder;
import com.valsaro.coverage.velretia.HsReportConfigurationData;
import com.valsaro.coverage.velretia.HsReportModule;
import com.valsaro.coverage.velretia.SendState;

import java.sql.SQLException;

import app.datacollection.DaoCallback;
import app.datacollection.DaoProvider;

public class ReportRotator implements DaoCallback {
    public final HsReportModule module;
    /**
     * This one value serves as both the end time of the old configuration and the start time of
     * the new one, so the two leave no gap.
     */
    public final long startTime;

    public ReportRotator(HsReportModule module, long startTime) {
        this.module = module;
        this.startTime = startTime;
    }

    @Override
    public void handle(DaoProvider daoProvider) throws SQLException {
        long endTime = this.startTime;

        // Finish every open configuration, ending it at the rotation time.
        HsReportConfigDao dataStore = this.module.dataStore;

        // The update must run before the insert; otherwise the new configuration would also match
        // the filter and be finished at once.
        UpdateBuilder<HsReportConfigurationData, Long> updateBuilder = daoProvider.<HsReportConfigurationData, Long>getDao(HsReportConfigDao.HS_REPORT_CONFIG_CLASS).updateBuilder();
        dataStore.whereClosedAndFinished(false, false, SendState.NOT_SENT, updateBuilder);
        updateBuilder.updateColumnValue("finished", true);
        updateBuilder.updateColumnValue("endTime", endTime);
        updateBuilder.update();

        // Create a new configuration starting at the rotation time.
        dataStore = this.module.dataStore;
        // The new row mirrors the one getOrCreateConfig creates: startTime is set in both the
        // constructor and the field, and sendState is NOT_SENT.
        HsReportConfigurationData config = new HsReportConfigurationData(this.startTime);
        config.startTime = this.startTime;
        config.sendState = SendState.NOT_SENT;

        daoProvider.getDao(HsReportConfigDao.HS_REPORT_CONFIG_CLASS).create(config);
    }
}
