package retry;

import clock.Clock;

import java.util.concurrent.TimeUnit;

/**
 * Handles backing off of request retries after request failures.
 */
public class RetryBackoff {
    /**
     * A response code outside the exponential cases waits this long before the next retry is
     * allowed.
     */
    public static final long DEFAULT_DELAY_MILLIS = TimeUnit.HOURS.toMillis(24);
    /**
     * Caps the exponential delay; it does not limit the default delay.
     */
    public static final long MAX_DELAY_MILLIS = TimeUnit.MINUTES.toMillis(30);

    // guarded by this
    public long nextRetryTime;

    // guarded by this
    public int failureCount;
    public final Clock clock = Clock.create();

    /**
     * Checks if a retry request is allowed based on the next retry time and failure count.
     */
    public synchronized boolean isRetryAllowed() {
        // With no recorded failures a retry is allowed at any time; otherwise only strictly after
        // nextRetryTime.
        return failureCount == 0 || clock.millis() > nextRetryTime;
    }

    /**
     * Performs a backoff calculation based on the response code of a completed request.
     *
     * Resets the failure count for 2xx, 401 and 404 responses. Otherwise increments it and
     * schedules the next retry with an exponential delay for 429 and 5xx responses, or with the
     * default delay for any other code.
     *
     * @param code HTTP response code of the completed request
     */
    public synchronized void onResponse(int code) {
        boolean shouldExponentiallyBackOff = (code >= 200 && code < 300) || code == 401 || code == 404;
        if (shouldExponentiallyBackOff) {
            synchronized(this) {
                failureCount = 0;
            }
            return;
        }

        // Each non-reset response raises the exponent, so consecutive failures lengthen the wait.
        failureCount++;
        long waitTime;

        synchronized (this) {
            if (code == 429 || (code < 600 && code >= 500)) {
                // Delay is 2^failureCount ms plus up to 999 ms of jitter, capped at
                // MAX_DELAY_MILLIS; at failureCount 3 with jitter 400 this is 408 ms.
                waitTime = (long) Math.min(
                        Math.pow(2, failureCount) + ((long) (Math.random() * 1000)),
                        MAX_DELAY_MILLIS
                );
            } else {
                waitTime = DEFAULT_DELAY_MILLIS;
            }
        }

        // Measured from the clock at the time of this response.
        nextRetryTime = clock.millis() + waitTime;
    }
}
