/*
 * Loads stored issue reports for sending and deletes them once they have been sent or have gone
 * stale, sending an analytics event for each deleted report. loadLegacyEvents first removes
 * reports older than one day, then wraps every remaining row in an IssueAssistClientEvent for the
 * given owner. purgeSentReports takes events back after sending and deletes the ReportIssueData
 * they carry. Both methods work through the same ReportIssueDataHandler. A failed query is treated
 * as an empty result rather than being passed to the caller.
 */
package report.issue;

import android.content.Context;

import reporting.IssueReportSource;

import com.j256.ormlite.stmt.Where;
import com.valsaro.analytics.event.AnalyticsEventName;
import com.valsaro.analytics.event.AnalyticsEventParameter;
import com.valsaro.coverage.frameworks.data.reportissue.model.ReportIssueData;
import com.valsaro.coverage.frameworks.report.event.IssueAssistClientEvent;
import com.valsaro.coverage.frameworks.tmocommons.ormlite.BaseModelStorageEventReasonEnum;
import com.valsaro.coverage.frameworks.tmocommons.time.TMobileDateFormat;

import app.identity.ImeisvRecord;
import analytics.AnalyticsEvent;
import reportissue.ReportIssueDataHandler;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Repository for loading and managing report issue data
 */

public class IssueReportRepository implements IssueReportSource {

    public static volatile IssueReportRepository INSTANCE;
    /**
     * Supplies the DAO used for queries and the bulk delete used by both methods.
     */
    public final ReportIssueDataHandler database;

    public IssueReportRepository(Context context) {
        database = new ReportIssueDataHandler(context);
    }

    @Override
    public List<IssueAssistClientEvent> loadLegacyEvents(String owner) {

        List<ReportIssueData> staleIssueReports = null;
        // The cutoff is now minus 86,400,000 ms; for example, now = 100,000,000 gives 13,600,000.
        // The product fits in int arithmetic.
        try {
            // anything over a day old
            long cutoffTime = System.currentTimeMillis() - (1000 * 60 * 60 * 24);
            // The timestamp column is compared with the cutoff passed as a string; only rows
            // strictly below it count as stale, so a row exactly at the cutoff is kept.
            Where<ReportIssueData, ?> where = database.dao().queryBuilder().where();
            where.lt("timestamp", String.valueOf(cutoffTime));

            staleIssueReports = where.query();

        } catch (SQLException e) {
            // If the stale query fails, nothing is treated as stale, and the delete below receives
            // an empty list.
            staleIssueReports = new ArrayList<>();

        }

        // Each stale report gets its own deleted event, sent before the rows are removed.
        for (ReportIssueData result : staleIssueReports) {
            HashMap<String, Object> map = new HashMap<>();
            map.put(AnalyticsEventParameter.ISSUE_TYPE.getParameter(), result.getIssueTypeString());

            AnalyticsEvent event = new AnalyticsEvent(AnalyticsEventName.ISSUE_ASSIST_REPORT_DELETED.getName(), map, 0L, false);
            event.send();
        }

        // This delete comes before the full query below, so rows removed here are not read again
        // there.
        database.deleteAll(staleIssueReports, BaseModelStorageEventReasonEnum.PeriodicCleanupStale);

        // now collect everything else
        ArrayList<IssueAssistClientEvent> result = new ArrayList<>();

        List<ReportIssueData> eventList = null;
        try {
            // This query has no filter; it reads every row left in the table.
            eventList = database.dao().queryBuilder().query();
        } catch (SQLException e) {
            eventList = new ArrayList<>();
        }
        // Each row becomes an event stamped with the current formatted time and a fixed type
        // string. It carries the owner and the row itself, and includes location info only when
        // the row has an environment, otherwise null.
        for (ReportIssueData issueReportData : database.filterNonNull(eventList)) {
            result.add(new IssueAssistClientEvent(new TMobileDateFormat().format(new Date()), "legacy2.save.issuereport",
                    owner, issueReportData,
                    issueReportData.getEnvironment() != null ? issueReportData.getEnvironment().getLocationInfo() : null));

        }
        return result;
    }

    @Override
    public void purgeSentReports(List<IssueAssistClientEvent> eventList) {

        List<ReportIssueData> data = new ArrayList<>();

        // Only entries whose event_data is a ReportIssueData are collected and reported; other
        // entries are skipped and stay stored.
        for (IssueAssistClientEvent entry : eventList) {
            ImeisvRecord d = entry.event_data;
            if (d instanceof ReportIssueData) {
                ReportIssueData recordData = (ReportIssueData) d;

                data.add(recordData);
                HashMap<String, Object> map = new HashMap<>();
                map.put(AnalyticsEventParameter.ISSUE_TYPE.getParameter(), recordData.getIssueType());

                AnalyticsEvent event = new AnalyticsEvent(AnalyticsEventName.ISSUE_ASSIST_REPORT_SENT.getName(), map, 0L, false);
                event.send();
            }
        }

        // If no entry qualified, deleteAll receives an empty list.
        database.deleteAll(data, BaseModelStorageEventReasonEnum.PeriodicCleanup);

    }

}
