package diagnostics;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/**
 * Background diagnostics part of the device-diagnostics configuration: whether the periodic run is
 * on and how many hours lie between runs.
 */
public class BackgroundDiagnosticsConfiguration implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final long DEFAULT_INTERVAL_HOURS = 24L;

    @SerializedName("enabled")
    private boolean enabled;

    @SerializedName("intervalHours")
    private long intervalHours = DEFAULT_INTERVAL_HOURS;

    public boolean isEnabled() {
        return enabled;
    }

    /** The interval between runs; a missing or non-positive value gives the 24 h default. */
    public long intervalMillis() {
        return TimeUnit.HOURS.toMillis(intervalHours > 0 ? intervalHours : DEFAULT_INTERVAL_HOURS);
    }
}
