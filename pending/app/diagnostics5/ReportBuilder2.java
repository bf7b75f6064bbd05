package app.diagnostics5;

import app.reporting.Service2;

/**
 * Adds nothing to Service2.
 */
public interface ReportBuilder2 extends Service2 {
}
