package throttle;

import app.datacollection.FeatureInvocation;

/**
 * Limits a feature to the interval of its invocation record.
 */
public class Throttler {
    public final FeatureInvocation invocation;

    public Throttler(FeatureInvocation invocation) {
        this.invocation = invocation;
    }
}
