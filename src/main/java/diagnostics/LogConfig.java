package diagnostics;

import android.content.Context;

import app.diagnostics.DiagnosticsPreferences;

/**
 * The SDK's API log level, set through LogLevelReceiver.
 */
public class LogConfig {
    public Context context;
    public DiagnosticsPreferences preferences;
    public int loggingLevel;
}
