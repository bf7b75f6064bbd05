/*
 * Listens for a broadcast that carries an integer log level. When the level is in range and a log
 * config is available, it stores the level in diagnostics preferences under API_LOG_LEVEL and sets
 * it on the live config.
 */
package com.valsaro.coverage.frameworks.tmocommons.utils.log;

import diagnostics.LogConfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.component.AppComponent;
import app.component.AppComponentHolder;

import app.diagnostics.DiagnosticsPreferences;

public class LogLevelReceiver extends BroadcastReceiver {

    public LogConfig logConfig;
    public DiagnosticsPreferences preferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both dependencies are fetched from the app component on every broadcast, so the public
        // fields hold whatever the latest broadcast resolved.
        AppComponent appComponent = (AppComponent) AppComponentHolder.getInstance(context).component;
        logConfig = appComponent.sinkProvider.get();
        preferences = appComponent.stateProvider.get();
        // A broadcast without the extra yields 0, which the range check rejects.
        int logLevel = intent.getIntExtra("LOG_LEVEL", 0);
        // only levels 2 to 7 are accepted
        boolean isFromLog = logLevel >= 2 && logLevel <= 7;
        if (isFromLog && logConfig != null) {
            // The level is persisted before the live config is changed.
            saveLogLevel(logLevel);
            logConfig.loggingLevel = logLevel;
        }
    }

    private void saveLogLevel(int logLevel) {
        preferences.editor.putInt("API_LOG_LEVEL", logLevel);
        preferences.editor.apply();
    }
}
