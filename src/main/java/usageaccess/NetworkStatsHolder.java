/*
 * Holds one NetworkStatsManager, set once at construction and exposed as a final field.
 */
package usageaccess;

import android.app.usage.NetworkStatsManager;

public class NetworkStatsHolder {
    public final NetworkStatsManager networkStatsManager;

    public NetworkStatsHolder(NetworkStatsManager networkStatsManager) {
        this.networkStatsManager = networkStatsManager;
    }
}
