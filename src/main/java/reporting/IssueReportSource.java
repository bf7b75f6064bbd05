package reporting;

import com.valsaro.coverage.frameworks.report.event.IssueAssistClientEvent;

import java.util.List;

/**
 * A store of issue reports that the bulk upload collects as events and purges once they are sent.
 */
public interface IssueReportSource {

    List<IssueAssistClientEvent> loadLegacyEvents(String owner);

    void purgeSentReports(List<IssueAssistClientEvent> sentEvents);
}
