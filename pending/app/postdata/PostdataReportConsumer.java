package app.postdata;

import throwing.functions.g_2;

import network.NetworkResponse;

import java.util.Objects;

public class PostdataReportConsumer implements g_2 {
	public final PostdataReportTask task;

	/**
	 * Called with the upload response. A null response throws before any source is told its events
	 * were sent.
	 */
	@Override
	public void accept(Object response) {
		Objects.requireNonNull((NetworkResponse) response);
		PostdataReportJob.BulkReportBuilder bulkBuilder = task.bulkBuilder;
		if (bulkBuilder != null) {
			for (PostdataReportJob.ReportSource entry : bulkBuilder.entries) {
				entry.source.onEventsSent(entry.events);
			}
		}
	}

	public PostdataReportConsumer(PostdataReportTask task) {
		this.task = task;
	}
}
