/*
 * Configures a global trigger for the YouTube TV application with fixed start, stop, off and retry
 * codes and a list of retry intervals.
 */
package app.trigger2;

import android.content.Context;

import com.valsaro.coverage.jaldelix.lte.TriggerApplication;

import java.util.Arrays;
import java.util.List;

public class YouTubeTvTrigger extends GlobalTrigger {
    /**
     * Holds four retry intervals, and the same shared list is returned on every call.
     */
    public static final List<Long> DELAYS = Arrays.asList(20000L, 30000L, 240000L, 300000L);

    /**
     * Holds the start, off and stop codes, but not the retry code 710.
     */
    public static final List<Integer> CODES =
            Arrays.asList(701, 795, 790);

    public YouTubeTvTrigger(Context context) {
        super(context);
    }

    @Override
    public TriggerApplication getApplication() {
        return TriggerApplication.YOUTUBE_TV;
    }

    @Override
    public int getStartCode() {
        return 701;
    }

    @Override
    public int getStopCode() {
        return 790;
    }

    @Override
    public int getRetryCode() {
        return 710;
    }

    @Override
    public List<Long> getRetryIntervals() {
        return DELAYS;
    }

    @Override
    public int getOffCode() {
        return 795;
    }
}
