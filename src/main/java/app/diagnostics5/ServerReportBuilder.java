package app.diagnostics5;

import app.diagnostics3.DiagnosticResultsSource;
import com.valsaro.coverage.devicehealth.report.exception.ReportException;

import java.io.OutputStream;

/**
 * Writes the server report of a diagnostic run to a stream.
 */
public interface ServerReportBuilder {
	void writeReport(DiagnosticResultsSource results, OutputStream out) throws ReportException;

	/** Frees what the writer holds once its session is complete. */
	void release();
}
