package app.trigger2;

import android.content.Context;

import com.valsaro.coverage.jaldelix.lte.TriggerApplication;

import java.util.List;

/**
 * A trigger for one application: the result codes that start, stop, retry and turn off its
 * collection, and the intervals between retries.
 */
public abstract class GlobalTrigger extends AbstractTrigger {
    public final Context context;

    public GlobalTrigger(Context context) {
        this.context = context;
    }

    public abstract TriggerApplication getApplication();

    public abstract int getStartCode();

    public abstract int getStopCode();

    public abstract int getRetryCode();

    public abstract int getOffCode();

    public abstract List<Long> getRetryIntervals();
}
