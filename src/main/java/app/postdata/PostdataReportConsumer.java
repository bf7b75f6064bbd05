package app.postdata;

import diagnostics2.NetworkResponse;
import io.reactivex.functions.Consumer;

import java.util.Objects;

public class PostdataReportConsumer implements Consumer<Object> {
	public final PostdataReportTask task;
	// The builder of the upload this consumer answers; a later upload replaces the task's field.
	private final PostdataReportJob.BulkReportBuilder bulkBuilder;

	/**
	 * Called with the upload response. A null response throws before any source is told its events
	 * were sent.
	 */
	@Override
	public void accept(Object response) {
		Objects.requireNonNull((NetworkResponse) response);
		if (bulkBuilder != null) {
			for (PostdataReportJob.ReportSource entry : bulkBuilder.entries) {
				entry.source.purgeSentReports(entry.events);
			}
		}
	}

	public PostdataReportConsumer(PostdataReportTask task) {
		this.task = task;
		this.bulkBuilder = task.bulkBuilder;
	}
}
