/*
 * Bundles what the periodic flush job needs: the system JobScheduler, a fixed job id, and a
 * fallback period of 24 hours. It also reads the configured period in hours and converts it to
 * milliseconds, returning 0 when the configuration cannot be loaded.
 */
package app.flush;

import android.app.job.JobScheduler;
import android.content.Context;

import com.valsaro.coverage.flushevents.model.DBFlushConfiguration;
import com.valsaro.coverage.frameworks.common.config.model.CombinedConfigurationException;

import configuration.ConfigurationStore;

import java.util.concurrent.TimeUnit;

public class FlushJobScheduler {

    public int jobId;

    public Context context;
    public JobScheduler jobScheduler;
    /**
     * The fallback is 86,400,000 ms. FlushManager overwrites it only with a positive configured
     * period.
     */
    public long periodMillis = TimeUnit.HOURS.toMillis(24);

    public FlushJobScheduler(Context context) {
        this.context = context;
        jobScheduler = (JobScheduler) context
                .getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobId = -1519962919;
    }

    public final long getPeriodMillis() {
        long period = 0;
        try {
            // A configured periodic value of 12 gives 43,200,000 ms.
            period =
                    TimeUnit.HOURS
                            .toMillis(new ConfigurationStore().getConfiguration(DBFlushConfiguration.class)
                                    .getPeriodic());
        } catch (CombinedConfigurationException e) {
            // without a configuration the period stays 0
        }
        return period;
    }

}
