/*
 * Holds the same six values as TrafficRecordCallback and does the same thing. handle passes the
 * stored roaming flag, network type, state and timestamp to NetworkTrafficModule.recordTraffic
 * with the provider it is given.
 */
package app.network;

import com.valsaro.coverage.velretia.network.traffic.ConnectivityState;

import app.datacollection.DaoCallback;
import app.datacollection.DaoProvider;
import app.datacollection.EventContext;

public class TrafficRecordTask implements DaoCallback {
    public final NetworkTrafficModule module;


    public final EventContext sink;
    public final boolean roaming;
    public final int networkType;
    public final ConnectivityState state;
    /**
     * The sample time; recordTraffic uses it both as the row timestamp and to look up the report
     * configuration.
     */
    public final long time;

    public TrafficRecordTask(NetworkTrafficModule module, EventContext sink, boolean roaming, int networkType,
                             ConnectivityState state, long time) {
        this.module = module;
        this.sink = sink;
        this.roaming = roaming;
        this.networkType = networkType;
        this.state = state;
        this.time = time;
    }

    @Override
    public void handle(DaoProvider provider) {
        module.recordTraffic(sink, provider, roaming, networkType, state, time);
    }
}
