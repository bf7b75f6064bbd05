/*
 * Feeds the metric handler and a call-event consumer from two sources. The first is a broadcast
 * registration for the metric action on the application context. The second is a subscription to
 * BusEvent instances on the TypedEventBus taken from the app component. The constructor sets up
 * both and needs AppComponentHolder to already hold an AppComponent. Bus events reach a
 * CallEventConsumer on the RxJava IO scheduler, and errors go to ErrorConsumer. stop() undoes
 * both, checking receiverRegistered and subscription so that neither step is repeated.
 */
package com.valsaro.coverage.issueassist.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.GsonBuilder;
import com.valsaro.coverage.issueassist.oem.CallStateChangedReport;

import df.CallEventConsumer;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

import broadcast.LocalBroadcasts;
import environment.EnvironmentProvider;
import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.diagnostics3.ErrorConsumer;
import app.diagnostics3.TypedEventBus;
import app.events.BusEvent;
import service.Service2;
import app.metrics.MetricIntentHandler;

/**
 * Listens for metric broadcasts and forwards them to the metric intent handler.
 */
public class CallStateTracker extends BroadcastReceiver implements Service2 {

  static {
    new GsonBuilder().serializeNulls().create();
  }

  /**
   * Application context rather than the caller's, so the registration follows the app lifetime and
   * stop() unregisters from the same context it registered with.
   */
  public final Context appContext;

  public TypedEventBus eventBus;
  public MetricIntentHandler metricHandler;

  /**
   * True between a successful registerReceiver and unregisterReceiver.
   */
  public boolean receiverRegistered;

  public Disposable subscription;


  public CallStateTracker(Context context,
      final EnvironmentProvider environmentProvider) {
    new ConcurrentLinkedQueue<>();
    AppComponent component = (AppComponent) AppComponentHolder.instance.component;
    component.contextProvider.get();
    component.mapperProvider.get();
    LocalBroadcasts.initialize(context);
    new LinkedList<>();

    AppComponent appComponent = component;
    appComponent.ticketProvider.get();
    eventBus = appComponent.configStoreProvider.get();
    appComponent.callTrackingHelper();
    appComponent.eventProvider.get();
    appComponent.stateProvider.get();
    new ConcurrentLinkedQueue<>();
    // Read by onReceive, so it must be assigned before the receiver is registered below.
    metricHandler = appComponent.createMetricsSettings();
    appComponent.appStateProvider.get();
    appComponent.callReportHelper();
    appComponent.preferencesProvider.get();
    appComponent.callStorageHelper();
    appContext = context.getApplicationContext();

    // observeOn moves CallEventConsumer work onto the IO pool; the completion action and subscribe
    // hook do nothing.
    subscription = eventBus.ofType(BusEvent.class).observeOn(Schedulers.io())
        .subscribe(new CallEventConsumer(this), new ErrorConsumer(), Functions.EMPTY_ACTION, Functions.emptyConsumer());

    if (!receiverRegistered) {
      IntentFilter intentFilter = new IntentFilter("com.valsaro.comm.METRIC");
      appContext.registerReceiver(this, intentFilter);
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

    // unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
    // swallowing it lets the subscription still be disposed.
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

  /** An OEM call state, put on the bus by the IssueAssist OEM_INTENT handler. */
  public static class CallStateEvent extends BusEvent {
    public final CallStateChangedReport report;

    public CallStateEvent(CallStateChangedReport report) {
      this.report = report;
    }
  }

}
