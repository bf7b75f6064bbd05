package com.valsaro.coverage.issueassist.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.GsonBuilder;

import io.reactivex.disposables.Disposable;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

import broadcast.LocalBroadcasts;
import environment.EnvironmentProvider;
import app.component.AppComponent;
import app.component.AppComponent2;
import app.diagnostics3.TypedEventBus;
import service.Service2;
import app.metrics.MetricIntentHandler;

/**
 * Listens for metric broadcasts and forwards them to the metric intent handler.
 */
public class CallStateTracker extends BroadcastReceiver implements Service2 {

  static {
    new GsonBuilder().serializeNulls().create();
  }

  public final Context appContext;

  public TypedEventBus eventBus;
  public MetricIntentHandler metricHandler;

  public boolean receiverRegistered;

  public Disposable subscription;


  public CallStateTracker(Context context,
      final EnvironmentProvider environmentProvider) {
    new ConcurrentLinkedQueue<>();
    AppComponent component = (AppComponent) AppComponent2.instance.component;
    component.contextProvider.get();
    component.mapperProvider.get();
    LocalBroadcasts.initialize(context);
    new LinkedList<>();

    AppComponent appComponent = component;
    appComponent.ticketProvider.get();
    eventBus = appComponent.configStoreProvider.get();
    appComponent.eventProvider.get();
    appComponent.stateProvider.get();
    new ConcurrentLinkedQueue<>();
    metricHandler = appComponent.createMetricsSettings();
    appComponent.appStateProvider.get();
    appComponent.preferencesProvider.get();
    appContext = context.getApplicationContext();

    if (!receiverRegistered) {
      IntentFilter intentFilter = new IntentFilter("com.valsaro.comm.METRIC");
      context.registerReceiver(this, intentFilter);
      receiverRegistered = true;
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if ("com.valsaro.comm.METRIC".equals(intent.getAction())) {
      metricHandler.handleMetricIntent(intent);
    }
  }


  @Override
  public void stop() {

    try {
      if (receiverRegistered) {
        appContext.unregisterReceiver(this);
        receiverRegistered = false;
      }
    } catch (IllegalArgumentException ex) {
      // Do nothing
    }

    if (subscription != null && !subscription.isDisposed()) {
      subscription.dispose();
    }
  }

  public enum CallEvent {
    NONE, ESTABLISHMENT_FAILURE, ENDED
  }

}
