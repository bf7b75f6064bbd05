package diagnostics3;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.valsaro.coverage.velretia.HsReportBaseData;
import com.valsaro.coverage.velretia.HsReportConfigurationData;
import com.valsaro.coverage.velretia.SendState;

import java.sql.SQLException;
import java.util.List;

import storage.DaoKeyFactory;

import app.datacollection.DaoProvider;

/**
 * Finds and updates report configurations by their closed, finished and send-state flags.
 */
public class HsReportConfigDao {
    public static final Long ONE;
    public static final DaoKeyFactory<HsReportConfigurationData> HS_REPORT_CONFIG_CLASS;

    static {
        ONE = (long) 1;
        HS_REPORT_CONFIG_CLASS = DaoKeyFactory.forClass(HsReportConfigurationData.class);
    }

    public HsReportConfigDao() {
    }

    /**
     * Gets the current unfinished configuration for the report, creating one if there is none.
     *
     * @param startTime the time to use for the "start" of the report, if it is created.
     * @return the config data that should be used to collect current data.
     * @throws SQLException if something goes wrong with the database
     */
    public HsReportConfigurationData getOrCreateConfig(DaoProvider daoProvider, long startTime) throws SQLException {
        // The current config is the newest (id descending) row that is not finished, not closed
        // and not sent.
        HsReportConfigurationData config = findConfig(false, false, SendState.NOT_SENT, false, daoProvider);
        if (config == null) {
            config = new HsReportConfigurationData(startTime);
            config.startTime = startTime;
            config.sendState = SendState.NOT_SENT;
            daoProvider.getDao(HS_REPORT_CONFIG_CLASS).create(config);

        }
        return config;
    }

    public final HsReportConfigurationData findConfig(boolean finished, boolean closed,
        SendState sendState, boolean ascending, DaoProvider daoProvider) throws SQLException {
        // Limited to one row, so only the first match in id order is returned.
        QueryBuilder<HsReportConfigurationData, Long> builder = daoProvider.<HsReportConfigurationData, Long>getDao(HS_REPORT_CONFIG_CLASS).queryBuilder()
            .orderBy("id", ascending)
            .limit(ONE);
        this.whereClosedAndFinished(finished, closed, sendState, builder);

        //noinspection ConstantConditions
        List<HsReportConfigurationData> results = builder.query();

        // A null result and an empty result both give null, which callers read as "no config".
        if (results == null) {
            return null;
        }
        HsReportConfigurationData config = null;
        if (!results.isEmpty()) {
            config = results.get(0);
        }

        return config;
    }

    public <T extends HsReportBaseData> List<T> queryUnlinked(DaoProvider daoProvider, DaoKeyFactory<T> reportKey) throws SQLException {

        // Unlinked rows are reports with no configuration attached yet.
        return daoProvider.getDao(reportKey).queryBuilder().where().isNull("hsReportConfiguration_id").query();
    }

    public <T extends HsReportBaseData> T findFirstUnlinked(DaoProvider daoProvider, DaoKeyFactory<T> reportKey) throws SQLException {
        return (T) daoProvider.getDao(reportKey).queryBuilder().where().isNull("hsReportConfiguration_id").queryForFirst();
    }

    @SuppressWarnings("unused")
    public List<HsReportConfigurationData> claimUnsentReports(DaoProvider daoProvider) throws SQLException {
        // Select all the ones that may be good to send
        QueryBuilder<HsReportConfigurationData, Long> builder = daoProvider.<HsReportConfigurationData, Long>getDao(DaoKeyFactory.forClass(HsReportConfigurationData.class)).queryBuilder();
        // The select and the update run as separate statements. A row that becomes finished
        // between the two is updated but not returned.
        this.whereFinishedAndNotSent(SendState.NOT_SENT, builder);
        List<HsReportConfigurationData> reports = builder.query();

        // Update all of them to say they are being handled
        UpdateBuilder updateBuilder = daoProvider.getDao(HS_REPORT_CONFIG_CLASS).updateBuilder();
        this.whereFinishedAndNotSent(SendState.NOT_SENT, updateBuilder);
        updateBuilder.updateColumnValue("sendState", SendState.SENDING);
        updateBuilder.update();

        return reports;
    }

    @SuppressWarnings("unused")
    public List<HsReportConfigurationData> claimOneUnsentReport(DaoProvider daoProvider) throws SQLException {
        // Select one that may be good to send
        QueryBuilder<HsReportConfigurationData, Long> builder = daoProvider.<HsReportConfigurationData, Long>getDao(DaoKeyFactory.forClass(HsReportConfigurationData.class)).queryBuilder();
        this.whereFinishedAndNotSent(SendState.NOT_SENT, builder);
        // Only the first matching row is claimed, and it is marked SENDING by its id.
        List<HsReportConfigurationData> reports = builder.limit(1L).query();

        // Update all of them to say they are being handled
        UpdateBuilder updateBuilder = daoProvider.getDao(HS_REPORT_CONFIG_CLASS).updateBuilder();
        for (HsReportConfigurationData report : reports) {
            updateBuilder.updateColumnValue("sendState", SendState.SENDING).where().idEq(report.getId());
            updateBuilder.update();
        }

        return reports;
    }

    /**
     * Marks every report in the sending state as not sent again.
     *
     * @param daoProvider connection to use to make modifications.
     * @throws SQLException if there's a problem. :/
     */
    public void resetSendingToNotSent(DaoProvider daoProvider) throws SQLException {
        UpdateBuilder builder = daoProvider.getDao(HS_REPORT_CONFIG_CLASS).updateBuilder();
        // Puts every claimed report back into the pool, including any still being sent, so it can
        // be claimed again.
        builder.where().eq("sendState", SendState.SENDING);
        builder.updateColumnValue("sendState", SendState.NOT_SENT);
        builder.update();
    }

    /**
     * Generates a query where the report's HsReportConfiguration matches the
     * configuration for the given startTime, which is created if there is none.
     *
     * @param daoProvider the database to query.
     * @param reportKey   the report DAO key. Indicates the type of report queried.
     * @param startTime   the start time to query
     * @return the WHERE statement.
     * @throws SQLException if something goes wrong
     */
    public <T extends HsReportBaseData> Where<T, Object> queryByConfig(DaoProvider daoProvider, DaoKeyFactory<T> reportKey, long startTime) throws SQLException {
        // Always ties the query to an unfinished config, so calling this may insert a new config
        // row.
        return this.whereConfig(daoProvider.getDao(reportKey).queryBuilder().where(), getOrCreateConfig(daoProvider, startTime));
    }

    private <T extends HsReportBaseData, K> Where<T, K> whereConfig(Where<T, K> where, HsReportConfigurationData configData) throws SQLException {
        return where.eq("hsReportConfiguration_id", configData);
    }

    /**
     * Matches finished = true and sendState = the given state. Closed is not checked.
     */
    public final void whereFinishedAndNotSent(SendState sendState, StatementBuilder<HsReportConfigurationData, Long> builder) throws SQLException {
        Where<HsReportConfigurationData, Long> where = builder.where();
        where.eq("finished", true);
        where.and();
        where.eq("sendState", sendState);
    }

    /**
     * All three conditions are joined with AND. Closed is checked first, then sendState, then
     * finished.
     */
    public final void whereClosedAndFinished(boolean finished, boolean closed, SendState sendState, StatementBuilder<HsReportConfigurationData, Long> builder) throws SQLException {
        Where<HsReportConfigurationData, Long> where = builder.where();
        where.eq("closed", closed);
        where.and();
        where.eq("sendState", sendState);
        where.and();
        where.eq("finished", finished);
    }
}
