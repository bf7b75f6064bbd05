package app.diagnostics3;

/**
 * The state of one diagnostic run whose results are scored and written to a report.
 */
public interface DiagnosticResultsSource {
}
