/*
 * Defers one traffic sample. The roaming flag, network type, connectivity state and timestamp are
 * captured when the event arrives. When the queued task later calls handle with a DaoProvider,
 * they are passed unchanged to NetworkTrafficModule.recordTraffic.
 */
package app.network;

import com.valsaro.coverage.velretia.network.traffic.ConnectivityState;

import app.datacollection.DaoCallback;
import app.datacollection.DaoProvider;
import app.datacollection.EventContext;

public class TrafficRecordCallback implements DaoCallback {
    public final NetworkTrafficModule module;


    public final EventContext sink;
    public final boolean roaming;
    public final int networkType;
    public final ConnectivityState state;
    /**
     * The event time, not the time handle runs; it selects the report configuration the row
     * belongs to.
     */
    public final long time;

    public TrafficRecordCallback(NetworkTrafficModule module, EventContext sink, boolean roaming, int networkType,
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
