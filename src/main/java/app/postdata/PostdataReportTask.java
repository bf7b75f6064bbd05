/*
 * Gathers issue report events from every source of a fresh PostdataReportJob, stamps them with the
 * envelope's client version and uploads them as one JSON bulk envelope. Each attempt's builder is
 * kept in bulkBuilder. A PostdataReportConsumer copies that builder when it is created, so a
 * successful response purges exactly the sent events from their sources.
 */
package app.postdata;

import android.content.Context;
import android.telephony.TelephonyManager;

import reporting.IssueReportSource;
import reporting.DiagnosticsReporter;
import reporting.ReportFormat;
import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.json.GsonUtils;
import app.diagnostics3.ErrorConsumer;
import diagnostics2.SenderFactory;
import app.cell.TelephonyHelper;

import com.valsaro.connector.DiagnosticsConnectionEventType;
import com.valsaro.coverage.frameworks.ixdavan.OptInStatus;
import com.valsaro.coverage.frameworks.report.ReportBuilder;
import com.valsaro.coverage.frameworks.report.event.ClientEvent;
import com.valsaro.coverage.frameworks.report.event.ClientEventBase;
import com.valsaro.coverage.frameworks.report.event.IssueAssistClientEvent;
import com.valsaro.coverage.frameworks.report.event.RequestBundleEnvelope;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads the events of all Postdata report sources as one bulk envelope.
 */
public class PostdataReportTask extends DiagnosticsReporter {
	/**
	 * Replaced on each sendReports call and read by the PostdataReportConsumer constructor.
	 */
	public PostdataReportJob.BulkReportBuilder bulkBuilder;
	public TelephonyHelper connectivityChecker;
	public GsonUtils sender;

	public PostdataReportTask() {
		super(new ReportFormat("POSTDATA_REPORT_JSON"));
		AppComponent component = (AppComponent) AppComponentHolder.instance.component;
		Context context = component.contextProvider.get();

		senderFactory = (SenderFactory) component.senderFactoryProvider.get();
		deviceInfo = component.createDeviceInfo();

		Context appContext = component.contextProvider.get();
		optInStatus = component.optInStatusProvider.get();
		connectivityChecker = component.appStateProvider.get();

		sender = component.gsonUtilsProvider.get();
	}

	/**
	 * Returns true when the envelope was handed to upload, not when the upload succeeded. It
	 * returns false when there are no events or a condition below fails.
	 */
	public boolean sendReports(final boolean ignoreScheduler) {
		PostdataReportJob job = new PostdataReportJob();
		final int sourceCount = job.sources.size();
		List<PostdataReportJob.ReportSource> entries = new ArrayList<>(sourceCount);
		for (IssueReportSource src : job.sources) {
			// Each source is loaded for the current build version string.
			String version = job.softwareVersion.buildVersionString();
			entries.add(new PostdataReportJob.ReportSource(src, version));
		}
		PostdataReportJob.BulkReportBuilder builder = job.new BulkReportBuilder(entries);
		bulkBuilder = builder;

		ReportBuilder.MODE m = ReportBuilder.MODE.BULK;
		RequestBundleEnvelope envelope = builder.createEnvelope(job.telephony);

		for (PostdataReportJob.ReportSource entry : builder.entries) {
			for (IssueAssistClientEvent v : entry.events) {
				ClientEventBase event = (ClientEvent) v;
				// Each event takes the envelope's client version before it is added.
				event.client_version = envelope.client_version;
				envelope.events.add(event);
			}
		}

		boolean isSent = false;
		// Uploads only when events are present, diagnostics are allowed, the device is not GSM
		// roaming and the network type is not EDGE. Otherwise no consumer is created, so nothing
		// is purged.
		if (!envelope.isEmpty() && optInStatus.isDiagnosticsAllowed()
				&& !connectivityChecker.isGsmRoaming() && connectivityChecker.telephonyManager.getNetworkType() != TelephonyManager.NETWORK_TYPE_EDGE) {
			isSent = true;
			// The consumer is built right after bulkBuilder is set, so it captures this attempt's
			// builder. The purge runs only in PostdataReportConsumer.
			upload("POSTDATA", sender.toJson(envelope), new PostdataReportConsumer(this), new ErrorConsumer(), ignoreScheduler, DiagnosticsConnectionEventType.DIAGNOSTICS_DEFAULT);
		}
		return isSent;
	}
}
