/*
 * Acts as the WorkManager configuration provider and supplies a configuration whose minimum
 * logging level is INFO.
 */
package com.valsaro.coverage;

import android.app.Application;
import android.util.Log;

import androidx.work.Configuration;

public class CoverageApplication extends Application implements Configuration.Provider {
	@Override
	public Configuration getWorkManagerConfiguration() {
		return new Configuration.Builder()
				.setMinimumLoggingLevel(Log.INFO)
				.build();
	}
}
