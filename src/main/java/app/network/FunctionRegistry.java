/*
 * Refreshes the mobile network type and roaming flag from the telephony service, then queues a
 * task that records traffic against them. reportTraffic casts fallback to the module that owns the
 * phone listener and rereads the network type. It broadcasts through the shared state holder only
 * when the type or roaming flag changed. It then hands the held type and roaming flag, the
 * connectivity state kept in functions and the timestamp to a TrafficRecordTask, run through the
 * event context's executor.
 */
package app.network;

import com.valsaro.coverage.velretia.network.traffic.ConnectivityState;

import app.datacollection.EventContext;
import app.datacollection.TaskExecutor;
import network.TrafficReporter;

/**
 * Holds the connectivity state last seen and the module whose traffic is recorded with it.
 */
public class FunctionRegistry {
    public Object functions;
    public final Object fallback;

    public FunctionRegistry(TrafficReporter request) {
        // Starts as NONE until a caller replaces it; reportTraffic passes on whatever is stored
        // here.
        this.functions = ConnectivityState.NONE;
        this.fallback = request;
    }

    /**
     * Expects the constructor taking a TrafficReporter, which must be a NetworkTrafficModule.
     */
    public void reportTraffic(EventContext eventContext, long timestamp) {
        TrafficReporter request = (TrafficReporter) fallback;
        ConnectivityState currentState = (ConnectivityState) functions;
        NetworkTrafficModule networkTrafficModule = (NetworkTrafficModule) request;
        NetworkStateListener phoneListener = networkTrafficModule.phoneListener;
        int networkType = phoneListener.telephonyManager.getNetworkType();
        // A zero type is refined: it becomes -2 when coarse location is granted, a cell location
        // exists and the operator string is empty; it becomes -1 when the permission is missing or
        // there is no cell location; otherwise it stays 0.
        if (networkType == 0) {
            if (phoneListener.locator.isGranted("android.permission.ACCESS_COARSE_LOCATION") ? phoneListener.telephonyManager.getCellLocation() != null : false) {
                if (phoneListener.telephonyManager.getNetworkOperator().isEmpty()) {
                    networkType = -2;
                }
            } else {
                networkType = -1;
            }
        }
        NetworkStateHolder networkStateHolder = phoneListener.state;
        boolean isRoaming = phoneListener.telephonyManager.isNetworkRoaming();
        // Broadcasting only on a change keeps receivers from seeing repeated identical states.
        if (networkType != networkStateHolder.networkType || networkStateHolder.roaming != isRoaming) {
            networkStateHolder.networkType = networkType;
            networkStateHolder.roaming = isRoaming;
            networkStateHolder.broadcastState(networkType, isRoaming);
        }
        // Reads back from the holder, so the task gets the values just stored or, when nothing
        // changed, the ones already held.
        NetworkStateHolder networkStateHolder2 = networkTrafficModule.phoneListener.state;
        int networkType2 = networkStateHolder2.networkType;
        boolean isRoaming2 = networkStateHolder2.roaming;
        // The event context must be an ExecutorContext, or the cast throws before the task is
        // queued.
        TrafficRecordTask networkTrafficTask = new TrafficRecordTask(networkTrafficModule, eventContext, isRoaming2, networkType2, currentState, timestamp);
        ((TaskExecutor.ExecutorContext) eventContext).executeTask(new TaskExecutor.ModuleInitTask(networkTrafficTask), false);
    }
}
