package app.network;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.b_2;
import com.google.android.gms.internal.measurement.c_2;
import com.google.android.gms.internal.measurement.d0_2;
import com.google.android.gms.internal.measurement.e0_2;
import com.google.android.gms.internal.measurement.i_2;
import com.google.android.gms.internal.measurement.k3_2;
import com.google.android.gms.internal.measurement.o_2;
import com.google.android.gms.internal.measurement.p_2;
import com.google.android.gms.internal.measurement.q_2;
import com.google.android.gms.internal.measurement.u6_2;
import com.google.android.gms.internal.measurement.v_2;
import com.google.android.gms.internal.measurement.w_2;
import com.google.android.gms.internal.measurement.x_2;
import com.google.android.gms.internal.measurement.y_2;
import com.google.android.gms.internal.measurement.zzbl;
import com.valsaro.coverage.velretia.network.traffic.ConnectivityState;

import api.ApiResponse;
import callbacks.Continuations;
import messenger.MessengerClient;
import app.datacollection.EventContext;
import app.datacollection.TaskExecutor;
import tasks.Continuation;
import tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

/**
 * The two fields are reused per constructor: a name map with a fallback handler, a connectivity
 * state with a module, a messenger client with a bundle, or two ordered tables; each method casts
 * them to the types its constructor stored.
 */
public class FunctionRegistry implements Continuation {
    public Object functions;
    public final Object fallback;

    public static final int evaluateFunction(
            k3_2 evaluationContext, o_2 function, p_2 cache) {
        p_2 propertyValue =
                function.a(evaluationContext, Collections.singletonList(cache));
        // Any value that is not an i_2 yields -1, which applyFunctions treats as a rollback.
        return propertyValue instanceof i_2
                ? ApiResponse.toInt(propertyValue.g())
                : -1;
    }

    public FunctionRegistry(ModuleRequest request) {
        this.functions = ConnectivityState.NONE;
        this.fallback = request;
    }

    public p_2 execute(k3_2 evaluationContext, p_2 callable) {
        ApiResponse.requireContext(evaluationContext);
        if (callable instanceof q_2) {
            q_2 function = (q_2) callable;
            ArrayList<p_2> callableArguments = function.b;
            String name = function.a;
            // Names not registered go to the fallback handler; this path expects the name-map
            // constructor.
            return (((Map) functions).containsKey(name) ? (w_2) ((Map) functions).get(name) : (y_2) fallback)
                    .a(name, evaluationContext, callableArguments);
        }
        return callable;
    }

    public void register(w_2 function) {
        // A function may register under several names, and a later registration replaces an
        // earlier one for the same name.
        for (zzbl name : function.a) {
            String functionName = name.zzb().toString();
            ((Map) functions).put(functionName, function);
        }
    }

    /**
     * Expects the constructor taking ModuleRequest, which must be a NetworkTrafficModule.
     */
    public void reportTraffic(EventContext eventContext, long timestamp) {
        ModuleRequest request = (ModuleRequest) fallback;
        ConnectivityState currentState = (ConnectivityState) functions;
        NetworkTrafficModule networkTrafficModule = (NetworkTrafficModule) request;
        NetworkStateListener phoneListener = networkTrafficModule.phoneListener;
        int networkType = phoneListener.telephonyManager.getNetworkType();
        // Type 0 (unknown) is refined: -1 without location permission or without a cell location,
        // -2 when a cell is located but the operator is empty.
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
        // Broadcasts only on a real change, so repeated reports with the same state send nothing.
        if (networkType != networkStateHolder.networkType || networkStateHolder.roaming != isRoaming) {
            networkStateHolder.networkType = networkType;
            networkStateHolder.roaming = isRoaming;
            networkStateHolder.broadcastState(networkType, isRoaming);
        }
        // Re-reads the holder so the task records the state just stored, which may differ from the
        // local network type only if another thread updated it.
        NetworkStateHolder networkStateHolder2 = networkTrafficModule.phoneListener.state;
        int networkType2 = networkStateHolder2.networkType;
        boolean isRoaming2 = networkStateHolder2.roaming;
        TrafficRecordTask networkTrafficTask = new TrafficRecordTask(networkTrafficModule, eventContext, isRoaming2, networkType2, currentState, timestamp);
        ((TaskExecutor.ExecutorContext) eventContext).executeTask(new TaskExecutor.ModuleInitTask(networkTrafficTask), false);
    }

    public FunctionRegistry(MessengerClient client, Bundle request) {
        this.functions = client;
        this.fallback = request;
    }

    @Override
    public Object then(Task task) {
        MessengerClient client = (MessengerClient) functions;
        Bundle request = (Bundle) fallback;
        Objects.requireNonNull(client);
        if (task.isSuccessful()) {
            Bundle bundle = (Bundle) task.getResult();
            if (bundle != null && bundle.containsKey("google.messenger")) {
                // The messenger response replaces the original task only when the first result
                // advertises the messenger key; otherwise the original task passes through.
                task = client.send(request).continueWithTask(Runnable::run, Continuations.MESSENGER_RESPONSE);
            }
        }
        return task;
    }

    public FunctionRegistry(int val) {
        // 3 builds the two ordered tables used by applyFunctions instead of the name registry
        if (val != 3) {
            functions = new HashMap<>();
            // y_2(1) handles any name that has no registered function.
            fallback = new y_2(1);
            register(new v_2());
            register(new x_2(0));
            register(new y_2(0));
            register(new x_2(1));
            register(new d0_2());
            register(new x_2(2));
            register(new e0_2());
            return;
        }
        functions = new TreeMap<>();
        fallback = new TreeMap<>();
    }

    public void applyFunctions(k3_2 evaluationContext, c_2 container) {
        u6_2 clientCache = new u6_2(container);
        // TreeMap iterates keys in ascending order, so functions run by key order.
        for (Integer key : (Set<Integer>) ((TreeMap) functions).keySet()) {
            // Snapshot taken before each function so a rollback undoes only that function's
            // changes.
            b_2 savedState = container.b.clone();
            int result = evaluateFunction(evaluationContext, (o_2) ((TreeMap) functions).get(key), clientCache);
            // results 2 and -1 roll the container back to its state before the function ran
            if (result != 2 && result != -1) {
                continue;
            }
            container.b = savedState;
        }
        // Fallback-table functions run after all others and their results are ignored, so they are
        // never rolled back.
        for (Integer key : (Set<Integer>) ((TreeMap) fallback).keySet()) {
            evaluateFunction(evaluationContext, (o_2) ((TreeMap) fallback).get(key), clientCache);
        }
    }
}
