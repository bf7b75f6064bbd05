package app.postdata;

import android.content.Context;

import androidx.core.view.a0_2;

import reporting.IssueReportSource;
import app.component.AppComponent;
import component.ComponentHolder;
import app.receiver.ReceiverComponent;
import app.issues.IssueReportStore;
import report.issue.IssueReportRepository;
import r4.ReportSender;
import app.cell.TelephonyHelper;

import com.valsaro.coverage.frameworks.report.ReportBuilder;
import com.valsaro.coverage.frameworks.report.event.IssueAssistClientEvent;
import com.valsaro.coverage.frameworks.tmocommons.system.SoftwareVersionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the sources of issue report events that are uploaded to the Postdata endpoint.
 */
public class PostdataReportJob {

	/**
	 * Pairs a source with the events it returned for one build version. The consumer hands this
	 * same list back to that source through onEventsSent.
	 */
	public static class ReportSource {
		public IssueReportSource source;
		public List<IssueAssistClientEvent> events;

		public ReportSource(IssueReportSource src, String version) {
			source = src;
			events = source.getEvents(version);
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
		AppComponent component = (AppComponent) ComponentHolder.instance.component;
		context = component.contextProvider.get();
		telephony = component.telephonyHelperProvider.get();
		softwareVersion = component.softwareVersionUtilProvider.get();

		// The order of these adds is the order in which each source's events go into the envelope.
		sources = new ArrayList<>(7);
		sources.add(new l4.IssueEventSource());
		sources.add(new IssueReportStore());
		sources.add(new g4.IssueEventCollector());
		Context appContext = context;
		// the repository is a lazily created, shared instance
		if (IssueReportRepository.instance == null) {
			// The second null check inside the lock stops two threads from each creating a
			// repository. The first thread to get in builds it from the application context.
			synchronized (IssueReportRepository.class) {
				if (IssueReportRepository.instance == null) {
					IssueReportRepository.instance = new IssueReportRepository(appContext.getApplicationContext());
				}
			}
		}
		sources.add(IssueReportRepository.instance);
		sources.add(new ReportSender(context));

		softwareVersion.initialize(a0_2.e, new ReceiverComponent(null));
	}
}
