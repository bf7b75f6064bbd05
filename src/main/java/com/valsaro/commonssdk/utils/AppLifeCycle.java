/*
 * Tracks app foreground sessions by observing lifecycle events and reporting them to analytics.
 * ON_CREATE issues fresh trace and activation ids and marks the next start as the first
 * foreground. ON_START records the launch time, issues a new foreground id, sends a foreground
 * start event and fixes the session start time. ON_STOP sends a stop event and an end event
 * carrying the time elapsed since that start. The fields carry state between these callbacks, so
 * ON_START must run before ON_STOP.
 */
package com.valsaro.commonssdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.valsaro.pr.analyticssdk.sdk.activationid.ActivationId;
import com.valsaro.pr.analyticssdk.sdk.activationid.TraceId;
import com.valsaro.pr.analyticssdk.sdk.event.schemabuilders.TmoAnalytics;
import com.valsaro.pr.analyticssdk.utils.AnalyticsPrefs;
import com.valsaro.pr.connectionsdk.sdk.CreateEndEventCallable;
import com.valsaro.pr.connectionsdk.sdk.CreateStartEventCallable;

import java.util.UUID;

public class AppLifeCycle implements LifecycleObserver {
    public Context appContext;
    public boolean firstForeground = false;
    /**
     * Created once per instance, so every start and stop event from this observer shares the same
     * session id.
     */
    public UUID sessionId = UUID.randomUUID();
    public UUID foregroundId = null;
    public long sessionStartTime;

    // Reads the stored first launch time and resets it to 0
    public static long consumeFirstLaunchTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ANALYTICS_LAUNCH", Context.MODE_PRIVATE);
        long launchTime = prefs.getLong("first_launch_time", 0L);
        // Writing 0 back means only the first caller after a save sees the stored time; later
        // calls get 0.
        prefs.edit().putLong("first_launch_time", 0L).apply();
        return launchTime;
    }

    public AppLifeCycle(Context applicationContext) {
        this.appContext = applicationContext;

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        TraceId.getInstance().setTraceId(UUID.randomUUID());
        ActivationId.getInstance().setActivationUuid(UUID.randomUUID());
        if(AnalyticsPrefs.getFirstLaunchTime() == 0L) {
            AnalyticsPrefs.saveFirstLaunchTime();
        }
        firstForeground = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {
        AnalyticsPrefs.saveLastLaunchTime();

        foregroundId = UUID.randomUUID();
        // On the first start after ON_CREATE, the activation id set in onCreate is kept; later
        // starts replace it with the new foreground id.
        if(firstForeground) {
            TmoAnalytics.foregroundStartEvent(sessionId, firstForeground).componentId(this.getClass().getName()).build();
            firstForeground=false;
        }
        else {
            ActivationId.getInstance().setActivationUuid(foregroundId);
            TmoAnalytics.foregroundStartEvent(sessionId, firstForeground).componentId(this.getClass().getName()).build();
        }

        long firstLaunchTime = consumeFirstLaunchTime(appContext);
        // A zero stored time sends a new start event and times the session from now; otherwise the
        // stored launch time becomes the session start.
        if(firstLaunchTime == 0L) {
            new CreateStartEventCallable(this.getClass().getCanonicalName(), foregroundId.toString()).call();
            sessionStartTime = System.currentTimeMillis();
        } else {
            this.sessionStartTime = firstLaunchTime;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground() {
            TmoAnalytics.foregroundStopEvent(sessionId).componentId(this.getClass().getName()).build();
            new CreateEndEventCallable(this.getClass().getCanonicalName(), 1200, foregroundId.toString(), System.currentTimeMillis() - sessionStartTime).call();
    }
}
