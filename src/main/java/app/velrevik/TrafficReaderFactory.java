/*
 * Creates the traffic reader for a read method and gives each reader fresh InstalledAppUidQuery
 * and DeviceIdProvider instances. STATS_MANAGER gets a NetworkStatsHolder around the system
 * NetworkStatsManager, or null when that service is unavailable; NETWORK_STATS_FILE gets a
 * QtaguidStatsReader. The context held here is also what DeviceIdProvider uses for its telephony
 * lookup.
 */
package app.velrevik;

import android.app.usage.NetworkStatsManager;
import android.content.Context;

import com.valsaro.coverage.velretia.network.trafficbyapp.NetworkTrafficByAppReadMethod;

import usageaccess.NetworkStatsHolder;

public class TrafficReaderFactory {

    public final Context context;

    public TrafficReaderFactory(Context context) {
        this.context = context;
    }

    public TrafficSource createReader(NetworkTrafficByAppReadMethod readMethod) {
        switch (readMethod) {
            case STATS_MANAGER:
                NetworkStatsManager manager =
                        (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
                return new NetworkStatsTrafficMerger(
                        manager == null ? null : new NetworkStatsHolder(manager),
                        new InstalledAppUidQuery(),
                        new DeviceIdProvider(this));
            case NETWORK_STATS_FILE:
                return new QtaguidStatsReader(new InstalledAppUidQuery(), new DeviceIdProvider(this));
            default:
                throw new IllegalArgumentException("invalid read method: " + readMethod);
        }
    }
}
