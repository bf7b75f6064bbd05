package app.postdata;

import android.content.Context;


import reporting.IssueReportSource;
import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.receiver.ReceiverComponent;
import app.issues.IssueReportStore;
import report.issue.IssueReportRepository;
import app.cell.TelephonyHelper;

import com.valsaro.coverage.frameworks.report.ReportBuilder;
import com.valsaro.coverage.frameworks.report.event.IssueAssistClientEvent;
import com.valsaro.coverage.frameworks.tmocommons.system.SoftwareVersionUtil;

import java.util.ArrayList;
import java.util.List;
import kotlinx.coroutines.Dispatchers;

/**
 * Collects the sources of issue report events that are uploaded to the Postdata endpoint.
 */
public class PostdataReportJob {

	/**
	 * Pairs a source with the events it returned for one build version. The consumer hands this
	 * same list back to that source through purgeSentReports.
	 */
	public static class ReportSource {
		public IssueReportSource source;
		public List<IssueAssistClientEvent> events;

		public ReportSource(IssueReportSource src, String version) {
			source = src;
			events = source.loadLegacyEvents(version);
		}
	}
	/**
	 * Inner, not static, so it has to be created through a job instance, as in job.new
	 * BulkReportBuilder.
	 */
	public class BulkReportBuilder extends ReportBuilder {
		public List<ReportSource> entries;
		public BulkReportBuilder(List<ReportSource> reportSources) {
			entries = reportSources;
		}
	}

	public Context context;
	public TelephonyHelper telephony;
	public SoftwareVersionUtil softwareVersion;
	public final List<IssueReportSource> sources;

	public PostdataReportJob() {
		super();
		AppComponent component = (AppComponent) AppComponentHolder.instance.component;
		context = component.contextProvider.get();
		telephony = component.appStateProvider.get();
		softwareVersion = component.softwareVersionUtilProvider.get();

		// The order of these adds is the order in which each source's events go into the envelope.
		sources = new ArrayList<>(7);
		sources.add(new IssueReportStore());
		Context appContext = context;
		// the repository is a lazily created, shared instance
		if (IssueReportRepository.INSTANCE == null) {
			// The second null check inside the lock stops two threads from each creating a
			// repository. The first thread to get in builds it from the application context.
			synchronized (IssueReportRepository.class) {
				if (IssueReportRepository.INSTANCE == null) {
					IssueReportRepository.INSTANCE = new IssueReportRepository(appContext.getApplicationContext());
				}
			}
		}
		sources.add(IssueReportRepository.INSTANCE);

		softwareVersion.initialize(Dispatchers.getIO(), new ReceiverComponent(null));
	}
}
