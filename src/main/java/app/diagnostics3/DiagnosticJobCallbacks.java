package app.diagnostics3;

/**
 * The scheduled job a diagnostics run was started from; the run finishes it when done.
 */
public interface DiagnosticJobCallbacks {
}
