/*
 * Classifies the current active network as WIFI, DATA or NONE and reports it through a
 * FunctionRegistry that wraps the traffic reporter. reportNetworkState stores the classification
 * on that registry, then asks it to report with the given event context and boot time. The
 * manager, listener and registry are held as Object fields and cast back where they are used.
 */
package app.diagnostics3;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.datacollection.EventContext;
import app.network.FunctionRegistry;
import network.NetworkListener;
import network.TrafficReporter;

import com.valsaro.coverage.velretia.network.traffic.ConnectivityState;

import java.util.Arrays;

public class NetworkChangeReceiver {
    public final Object bootActions = Arrays.asList("android.intent.action.BOOT_COMPLETED", "com.htc.intent.action.QUICKBOOT_POWERON");
    public final Object shutdownActions = Arrays.asList("android.intent.action.ACTION_SHUTDOWN", "android.intent.action.REBOOT", "com.htc.intent.action.QUICKBOOT_POWEROFF");
    public Object connectivityManager;
    public Object listener;
    public final Object reporter;

    public NetworkChangeReceiver(ConnectivityManager manager, TrafficReporter pcebReporter, NetworkListener listener) {
        this.connectivityManager = manager;
        this.listener = listener;
        this.reporter = new FunctionRegistry(pcebReporter);
    }


    public void reportNetworkState(EventContext context, long bootTimestamp) {
        FunctionRegistry pcebReporter = (FunctionRegistry) this.reporter;
        NetworkInfo activeNetwork = null;
        ConnectivityManager connManager = (ConnectivityManager) this.connectivityManager;
        // A null manager, or any exception from the lookup, leaves activeNetwork null, which is
        // reported as NONE instead of being thrown.
        if (connManager != null) {
            try {
                activeNetwork = connManager.getActiveNetworkInfo();
            } catch (Exception e) {
            }
        }

        ConnectivityState state = ConnectivityState.NONE;
        // A network that is disconnected, or connected with a type other than Wi-Fi or mobile,
        // stays NONE.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                state = ConnectivityState.WIFI;
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                state = ConnectivityState.DATA;
            }
        }
        state.toString();
        // The registry is created once per receiver, so this field keeps the latest state until
        // the next call overwrites it.
        pcebReporter.functions = state;
        pcebReporter.reportTraffic(context, bootTimestamp);
    }
}
