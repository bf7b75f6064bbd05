/*
 * Reads cumulative per-uid byte counts from NetworkStatsManager for the merge step in
 * TrafficByAppMerger. For each requested uid it runs two queries, Wi-Fi and then mobile, over the
 * whole recorded time range. It adds every bucket's received and sent bytes into the reference
 * counters of one model per uid. Both queries write into the same map, so each model ends up with
 * both network types.
 */
package app.velrevik;

import android.app.usage.NetworkStats;
import android.net.ConnectivityManager;

import usageaccess.NetworkStatsHolder;

import com.valsaro.coverage.velretia.network.trafficbyapp.NetworkTrafficByAppModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Data usage per application using {@link android.app.usage.NetworkStatsManager}. Only supported on API 23+.
 */

public class NetworkStatsTrafficMerger extends TrafficByAppMerger {
    public final NetworkStatsHolder statsManager;

    public NetworkStatsTrafficMerger(final NetworkStatsHolder statsManager,
                                     final InstalledAppUidQuery uidQuery,
                                     SubscriberIdProvider subscriberIdProvider) {
        super(uidQuery, subscriberIdProvider);
        this.statsManager = statsManager;
    }

    @Override
    public Map<Integer, NetworkTrafficByAppModel> fetchTrafficByUid(Set<Integer> uIds, final long timestamp) {
        // With no stats holder the result is empty, so the merge has no fresh data to write.
        if (null == this.statsManager) {
            return Collections.emptyMap();
        }
        if (null == uIds || uIds.isEmpty()) {
            return Collections.emptyMap();
        }

        Map<Integer, NetworkTrafficByAppModel> trafficByUidNetworkStats = new HashMap<>();
        // The subscriber id is fetched once and reused for every uid and for both network types.
        final String subscriberId = this.subscriberIdProvider.getSubscriberId();
        for (Integer uId : uIds) {
            // Null entries in the uid set are skipped.
            if (null == uId) {
                continue;
            }
            addNetworkStats(trafficByUidNetworkStats, uId, false, subscriberId, this.statsManager, timestamp);
            addNetworkStats(trafficByUidNetworkStats, uId, true, subscriberId, this.statsManager, timestamp);
        }
        return trafficByUidNetworkStats;
    }

    public final void addNetworkStats(Map<Integer, NetworkTrafficByAppModel> result, Integer uId, boolean isMobile, String subscriberId, NetworkStatsHolder stats, long timestamp) {
        // One Bucket is reused; each getNextBucket call overwrites its fields.
        final NetworkStats.Bucket bucket = new NetworkStats.Bucket();
        NetworkStats networkStats = null;
        try {
            // Long.MIN_VALUE to Long.MAX_VALUE covers all recorded history, so the sums are
            // totals, not deltas. A SecurityException leaves networkStats null and the uid is
            // skipped for that network type.
            networkStats = stats.networkStatsManager.queryDetailsForUid(
                    isMobile ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI,
                    subscriberId, Long.MIN_VALUE, Long.MAX_VALUE, uId);
        } catch (SecurityException e) {
        }
        if (networkStats == null) {
            return;
        }
        while (networkStats.hasNextBucket()) {
            networkStats.getNextBucket(bucket);
            NetworkTrafficByAppModel trafficByApp;
            // Results are keyed by the uid the bucket reports, not by the uid argument.
            int id = bucket.getUid();
            if (result.containsKey(id)) {
                trafficByApp = result.get(id);
            } else {
                // New models carry the merge timestamp passed in.
                trafficByApp = new NetworkTrafficByAppModel(timestamp);
                trafficByApp.uId = id;
                result.put(id, trafficByApp);
            }

            if (isMobile) {
                // Buckets accumulate: two mobile buckets with 100 and 250 received bytes add 350
                // to the model's existing referenceRxMobileBytes.
                trafficByApp.referenceRxMobileBytes += bucket.getRxBytes();
                trafficByApp.referenceTxMobileBytes += bucket.getTxBytes();
            } else {
                trafficByApp.referenceRxWiFiBytes += bucket.getRxBytes();
                trafficByApp.referenceTxWiFiBytes += bucket.getTxBytes();
            }
        }
        // Releases the query result; this is reached only if the bucket loop finishes without
        // throwing.
        networkStats.close();
    }
}
