package com.valsaro.coverage.issueassist.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.GsonBuilder;
import com.valsaro.popsigning.ErrorConsumer;

import df.CallEventConsumer;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

import broadcast.LocalBroadcasts;
import b4.EnvironmentProvider;
import app.component.AppComponent;
import app.component.ComponentHolder;
import app.diagnostics3.TypedEventBus;
import l2.Service;
import app.events.BusEvent;
import wg.RxSchedulers;
import app.metrics.MetricIntentHandler;

/**
 * Listens for metric broadcasts and forwards them to the metric intent handler.
 */
public class CallStateTracker extends BroadcastReceiver implements Service {

  static {
    GsonBuilder gsonBuilder = new GsonBuilder();
    gsonBuilder.k = true;
    gsonBuilder.a();
  }

  public final Context appContext;

  public TypedEventBus eventBus;
  public MetricIntentHandler metricHandler;

  public boolean receiverRegistered;

  public Disposable subscription;


  public CallStateTracker(Context context,
      final EnvironmentProvider environmentProvider) {
    new ConcurrentLinkedQueue<>();
    AppComponent component = (AppComponent) ComponentHolder.instance.component;
    component.contextProvider.get();
    component.stringCipherProvider.get();
    LocalBroadcasts.initialize(context);
    new LinkedList<>();

    AppComponent appComponent = (AppComponent) ComponentHolder.instance.component;
    appComponent.locationFacadeProvider.get();
    eventBus = appComponent.eventBusProvider.get();
    appComponent.callTrackingHelper();
    appComponent.foregroundNotifierProvider.get();
    appComponent.diagnosticsPreferencesProvider.get();
    new ConcurrentLinkedQueue<>();
    AppComponent nestedComponent = (AppComponent) ComponentHolder.instance.component;
    nestedComponent.contextProvider.get();
    nestedComponent.stringCipherProvider.get();
    appComponent.contextProvider.get();
    appComponent.stringCipherProvider.get();
    metricHandler = appComponent.metricIntentHandler();
    appComponent.telephonyHelperProvider.get();
    appComponent.callReportHelper();
    appComponent.stringCipherProvider.get();
    appComponent.gsonUtilsProvider.get();
    appComponent.callStorageHelper();
    appComponent.encoderProvider.get();
    appContext = context.getApplicationContext();

    subscription = eventBus.observe(BusEvent.class).t(RxSchedulers.scheduler)
        .r(new CallEventConsumer(this), new ErrorConsumer(), Functions.b, Functions.c);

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
