package reports;

import com.j256.ormlite.dao.Dao;
import com.valsaro.coverage.frameworks.report.event.IssueAssistClientEvent;
import com.valsaro.coverage.frameworks.tmocommons.data.LocationInfo;
import com.valsaro.coverage.frameworks.tmocommons.time.TMobileDateFormat;

import app.identity.ImeisvRecord;
import reporting.IssueReportSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A store of issue reports for the post-data upload: each stored report goes out as one event named by
 * {@link #getReportName}, and the reports of the events sent are deleted.
 */
public abstract class BaseIssueStore implements IssueReportSource {

    public abstract Dao getDao();

    public abstract void deleteReports(List list);

    public abstract List getAllReports();

    public abstract String getReportName(ImeisvRecord record);

    public abstract LocationInfo getLocationInfo(ImeisvRecord record);

    public abstract Object sanitizeSerializedData(Object report);

    /** Up to {@code limit} stored rows in ascending order of {@code column}; none when the query fails. */
    public <T> List<T> queryOrderedBy(String column, long limit) {
        try {
            return getDao().queryBuilder().orderBy(column, true).limit(limit).query();
        } catch (SQLException e) {
            return new ArrayList<>();
        }
    }

    @Override
    public List<IssueAssistClientEvent> loadLegacyEvents(String owner) {
        List<IssueAssistClientEvent> events = new ArrayList<>();
        for (Object report : getAllReports()) {
            ImeisvRecord record = (ImeisvRecord) sanitizeSerializedData(report);
            events.add(new IssueAssistClientEvent(new TMobileDateFormat().format(new Date()), getReportName(record),
                    owner, record, getLocationInfo(record)));
        }
        return events;
    }

    @Override
    public void purgeSentReports(List<IssueAssistClientEvent> sentEvents) {
        List<ImeisvRecord> reports = new ArrayList<>();
        for (IssueAssistClientEvent event : sentEvents) {
            reports.add(event.event_data);
        }
        deleteReports(reports);
    }
}
