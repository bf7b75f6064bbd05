/*
 * Receives system and OEM broadcasts and turns each recognised action into work for the
 * diagnostics services. On every delivery onReceive rebuilds its helper objects from the
 * application component held by AppComponentHolder, replacing whatever was assigned before, and
 * then switches on the intent action. Each of the seven branches first checks that the SDK is
 * initialized; if it is not, the branch logs the described intent and drops it. Otherwise the
 * branch writes a Bluetooth timestamp, updates the package cache and queues a task, starts one or
 * more services through ServiceStarter, or notifies the registered AkaHeader listeners. An intent
 * with no action is described and ignored, and an unrecognised action matches no case and does
 * nothing.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;



import bluetooth.BluetoothMonitor;
import com.valsaro.coverage.CoverageSDK;
import com.valsaro.coverage.devicehealth.intent.CommonServiceAction;
import com.valsaro.coverage.devicehealth.intent.ServiceAction;
import com.valsaro.coverage.devicehealth.service.CommonTaskService;
import com.valsaro.coverage.devicehealth.service.TaskServiceQueue;
import com.valsaro.coverage.issueassist.base.service.IssueAssistService;
import com.valsaro.coverage.issueassist.base.service.IssueAssistServiceAction;

import app.devicehealth.service.ContextHolder;

import app.component.AppComponent;
import app.component.AppComponentHolder;


import java.util.ArrayList;

import listeners.AkaHeader;
import listeners.BluetoothListener;
import listeners.PackageChangeListener;
import listeners.TimeChangeHandler;
import listeners.TimezoneHandler;

import diagnostics.StatusHelper;
import logging.Logger2;
import oem.OemIntentHandler;
import packages.PackageCache;
import service.ServiceStarter;
import shutdown.ShutdownHandler;
import unnamed.StringBuilders;

/**
 * Receiver class for handling the broadcast intents received from the OS.
 */
public class DiagnosticBroadcastReceiver extends BroadcastReceiver {

  /**
   * Application context from the component, reassigned at the start of every onReceive, so a value
   * set by the provider lasts only until the first broadcast.
   */
  public Context context;
  /**
   * Handler for the three OEM actions; its starter and context are fetched again inside that
   * branch before use.
   */
  public OemIntentHandler sdkSession;
  public PackageChangeListener packageListener;
  public AkaHeader userPresentListener;
  public ShutdownHandler shutdownHandler;
  public TimeChangeHandler timeChangeHandler;
  public TimezoneHandler timezoneHandler;
  public BluetoothListener bluetoothListener;

  /**
   * Not read or written anywhere in the shown code.
   */
  public boolean registered;

  /**
   * A public no-argument constructor lets the platform instantiate the receiver; every field stays
   * null until onReceive or the provider fills it.
   */
  public DiagnosticBroadcastReceiver() {
  }

  @Override
  public void onReceive(Context context, Intent intent) {

    // Resolves the component through getInstance with the delivery context; most branches below
    // read AppComponentHolder.instance directly instead.
    AppComponent component =
        (AppComponent) AppComponentHolder.getInstance(context).component;
    this.context = component.contextProvider.get();

    // Each handler is built fresh per broadcast and wired by hand from the component, so every
    // field the switch reads has been set before the switch runs.
    OemIntentHandler oemIntentHandler = new OemIntentHandler();
    oemIntentHandler.serviceStarter = component.serviceStarter();
    oemIntentHandler.context = component.contextProvider.get();
    sdkSession = oemIntentHandler;

    PackageChangeListener packageChangeListener = new PackageChangeListener();
    // The package listener is filled by the component's inject method rather than by field
    // assignment; the package branch injects it a second time before use.
    component.inject(packageChangeListener);
    packageListener = packageChangeListener;

    // Created without wiring; the USER_PRESENT branch notifies the static AkaHeader.listeners
    // list, not this instance.
    userPresentListener = new AkaHeader();

    ShutdownHandler shutdown = new ShutdownHandler();
    shutdown.serviceStarter = component.serviceStarter();
    shutdown.context = component.contextProvider.get();
    shutdownHandler = shutdown;

    TimeChangeHandler timeChange = new TimeChangeHandler();
    timeChange.serviceStarter = component.serviceStarter();
    // createRecorder supplies the ContextHolder whose context the time branch uses as the target
    // of its CommonTaskService intent.
    timeChange.contextHolder = component.createRecorder();
    timeChange.context = component.contextProvider.get();
    timeChangeHandler = timeChange;

    TimezoneHandler timezone = new TimezoneHandler();
    timezone.contextHolder = component.createRecorder();
    timezoneHandler = timezone;

    BluetoothListener bluetooth = new BluetoothListener();
    bluetooth.preferences = component.stateProvider.get();
    bluetoothListener = bluetooth;

    // Switching on a null String throws NullPointerException, so a missing action must be handled
    // before the switch; the intent is described and the method returns.
    if (intent.getAction() == null) {
      new StatusHelper().describeIntent(intent);
      return;
    }
    switch (intent.getAction()) {
      case "android.bluetooth.device.action.ACL_CONNECTED":
      case "android.bluetooth.device.action.ACL_DISCONNECTED": {
        BluetoothListener listener = bluetoothListener;
        // This gate repeats in every branch: before SDK initialization the intent is only
        // described and logged, and the break skips all other work.
        if (!CoverageSDK.isInitialized()) {
          String message = new StringBuilder("DiagnosticSdk Not Initialized, Ignoring :")
              .append(new StatusHelper().describeIntent(intent)).toString();
          Logger2.tree.info(message, new Object[0]);
          break;
        }
        new BluetoothMonitor().check();
        Logger2.tree.info("BluetoothListener invoked", new Object[0]);
        // Preferences are read again from the global component instance, overwriting the value set
        // when the listener was built above.
        listener.preferences = ((AppComponent) AppComponentHolder.instance.component).stateProvider.get();
        String action = intent.getAction();
        // Connect and disconnect both store System.currentTimeMillis() under the same key,
        // last_bt_con, so the stored value is the time of the latest ACL change of either kind.
        if ("android.bluetooth.device.action.ACL_CONNECTED".equals(action)) {
          listener.preferences.editor.putLong("last_bt_con", System.currentTimeMillis());
          listener.preferences.editor.apply();
          break;
        }
        if ("android.bluetooth.device.action.ACL_DISCONNECTED".equals(action)) {
          listener.preferences.editor.putLong("last_bt_con", System.currentTimeMillis());
          listener.preferences.editor.apply();
        }
        break;
      }
      // The three OEM actions share one path that forwards the broadcast, with its extras, to
      // IssueAssistService.
      case "diagandroid.app.ApplicationState":

      case "diagandroid.phone.detailedCallState":

      case "diagandroid.data.PDPContextState": {
        OemIntentHandler handler = sdkSession;
        if (!CoverageSDK.isInitialized()) {
          String message = new StringBuilder("DiagnosticSdk Not Initialized, Ignoring :")
              .append(new StatusHelper().describeIntent(intent)).toString();
          Logger2.tree.info(message, new Object[0]);
          break;
        }
        AppComponent appComponent = (AppComponent) AppComponentHolder.instance.component;
        handler.serviceStarter = appComponent.serviceStarter();
        handler.context = appComponent.contextProvider.get();
        Logger2.tree.info(new StatusHelper().describeIntent(intent), new Object[0]);
        // getExtras returns null for an intent that carries no extras, so an empty Bundle is used
        // instead; the original action, the data URI (possibly null) and the receipt time are then
        // added to whichever bundle is sent on.
        Bundle extras = intent.getExtras();
        if (extras == null) {
          extras = new Bundle();
        }
        extras.putString("oemAction", intent.getAction());
        extras.putParcelable("OemData", intent.getData());
        extras.putLong("oemIntentTimestamp", System.currentTimeMillis());
        // The target class is given both to the constructor and to setClass; the action string
        // comes from withPackage applied to the handler's context.
        Intent serviceIntent = new Intent(handler.context, IssueAssistService.class)
            .setAction(IssueAssistServiceAction.OEM_INTENT.withPackage(handler.context))
            .putExtras(extras)
            .setClass(handler.context, IssueAssistService.class);
        handler.serviceStarter.start(serviceIntent, IssueAssistService.class);
        break;
      }
      case "android.intent.action.PACKAGE_REPLACED":
      case "android.intent.action.PACKAGE_CHANGED":
      case "android.intent.action.PACKAGE_REMOVED":
      case "android.intent.action.PACKAGE_ADDED": {
        PackageChangeListener listener = packageListener;
        if (!CoverageSDK.isInitialized()) {
          String message = new StringBuilder("DiagnosticSdk Not Initialized, Ignoring :")
              .append(new StatusHelper().describeIntent(intent)).toString();
          Logger2.tree.info(message, new Object[0]);
          break;
        }
        ((AppComponent) AppComponentHolder.instance.component).inject(listener);
        String action = intent.getAction();
        Logger2.tree.info("PackageChangedReceiver#onReceive, action=" + action, new Object[0]);
        // Package broadcasts carry a data URI of the form package:name, so getSchemeSpecificPart
        // yields the bare package name; with no URI the name stays null and the whole update below
        // is skipped.
        Uri data = intent.getData();
        String packageName;
        if (data != null) {
          packageName = data.getSchemeSpecificPart();
        } else {
          packageName = null;
        }
        // EXTRA_REPLACING marks the REMOVED and ADDED broadcasts that belong to an app update;
        // when the extra is absent it reads as false.
        boolean replacing = intent.getBooleanExtra("android.intent.extra.REPLACING", false);
        if (packageName != null && action != null) {
          // Update the installed state and refresh the cached package info (not for PACKAGE_CHANGED)
          boolean refreshPackageInfo = true;
          // Only REMOVED and ADDED write installedStates; REPLACED breaks without writing, so an
          // update leaves the installed flag as the ADDED broadcast set it.
          switch (action) {
            case "android.intent.action.PACKAGE_REPLACED":
              break;
            case "android.intent.action.PACKAGE_REMOVED":
              listener.packageCache.installedStates.put(packageName, Boolean.FALSE);
              break;
            case "android.intent.action.PACKAGE_ADDED":
              listener.packageCache.installedStates.put(packageName, Boolean.TRUE);
              break;
            default:
              refreshPackageInfo = false;
              break;
          }
          if (refreshPackageInfo) {
            PackageCache cache = listener.packageCache;
            PackageManager packageManager = cache.context.getPackageManager();
            PackageInfo info = null;
            try {
              // getPackageInfo throws NameNotFoundException for a package that is not installed,
              // leaving info null; after a REMOVED broadcast the cached entry is therefore dropped
              // rather than kept.
              info = packageManager.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
              // the package is no longer installed
            }
            if (info == null) {
              cache.packageInfos.remove(packageName);
            } else {
              cache.packageInfos.put(packageName, info);
            }
          }
          // Example: during an update, REMOVED and ADDED arrive with replacing=true and fail this
          // test, so they still refresh the cache but start no task, while REPLACED passes
          // whatever its extra holds and queues APP_UPDATED once.
          if (!replacing || "android.intent.action.PACKAGE_REPLACED".equals(action)) {
            Context appContext = ((AppComponent) AppComponentHolder.instance.component).contextProvider.get();
            ServiceAction serviceAction;
            // PACKAGE_CHANGED maps to no service action here, so together with the switch above it
            // neither touches the cache nor starts a task.
            switch (action) {
              case "android.intent.action.PACKAGE_REPLACED":
                serviceAction = ServiceAction.APP_UPDATED;
                break;
              case "android.intent.action.PACKAGE_REMOVED":
                serviceAction = ServiceAction.APP_REMOVED;
                break;
              case "android.intent.action.PACKAGE_ADDED":
                serviceAction = ServiceAction.APP_INSTALLED;
                break;
              default:
                serviceAction = null;
                break;
            }
            if (serviceAction != null) {
              // The task queue receives the package name as an extra under the key packageName.
              Intent serviceIntent = new Intent(appContext, TaskServiceQueue.class)
                  .setAction(serviceAction.withPackage(appContext))
                  .putExtra("packageName", packageName);
              listener.serviceStarter.start(serviceIntent, TaskServiceQueue.class);
            }
          }
        }
        break;
      }
      case "android.intent.action.TIMEZONE_CHANGED": {
        // A timezone change starts only CommonTaskService; the holder is replaced with a new
        // recorder from the global component, and its context supplies both the intent target and
        // the action string.
        TimezoneHandler handler = timezoneHandler;
        if (!CoverageSDK.isInitialized()) {
          String message = new StringBuilder("DiagnosticSdk Not Initialized, Ignoring :")
              .append(new StatusHelper().describeIntent(intent)).toString();
          Logger2.tree.info(message, new Object[0]);
          break;
        }
        AppComponent appComponent = (AppComponent) AppComponentHolder.instance.component;
        handler.contextHolder = appComponent.createRecorder();
        ServiceStarter starter = appComponent.serviceStarter();
        ContextHolder holder = handler.contextHolder;
        starter.start(
            new Intent(holder.context, CommonTaskService.class)
                .setAction(CommonServiceAction.TIMEZONE_CHANGED.withPackage(holder.context)),
            CommonTaskService.class);
        break;
      }
      case "android.intent.action.TIME_SET": {
        TimeChangeHandler handler = timeChangeHandler;
        if (!CoverageSDK.isInitialized()) {
          String message = new StringBuilder("DiagnosticSdk Not Initialized, Ignoring :")
              .append(new StatusHelper().describeIntent(intent)).toString();
          Logger2.tree.info(message, new Object[0]);
          break;
        }
        // Looks up the component with the handler's own context, which was set when the handler
        // was built at the top of onReceive.
        AppComponent appComponent = (AppComponent) AppComponentHolder.getInstance(handler.context).component;
        handler.serviceStarter = appComponent.serviceStarter();
        handler.contextHolder = appComponent.createRecorder();
        handler.context = appComponent.contextProvider.get();
        ServiceStarter starter = handler.serviceStarter;
        Context appContext = ((AppComponent) AppComponentHolder.instance.component).contextProvider.get();
        // One TIME_SET broadcast fans out to three services in this order: TaskServiceQueue,
        // CommonTaskService, then IssueAssistService, each with its own TIME_SET action.
        starter.start(
            new Intent(appContext, TaskServiceQueue.class)
                .setAction(ServiceAction.TIME_SET.withPackage(appContext)),
            TaskServiceQueue.class);
        ServiceStarter commonStarter = handler.serviceStarter;
        ContextHolder holder = handler.contextHolder;
        commonStarter.start(
            new Intent(holder.context, CommonTaskService.class)
                .setAction(CommonServiceAction.TIME_SET.withPackage(holder.context)),
            CommonTaskService.class);
        Intent issueIntent = new Intent(handler.context, IssueAssistService.class)
            .setAction(IssueAssistServiceAction.TIME_SET.withPackage(handler.context));
        handler.serviceStarter.start(issueIntent, IssueAssistService.class);
        break;
      }
      case "android.intent.action.USER_PRESENT": {
        if (!CoverageSDK.isInitialized()) {
          String message = new StringBuilder("DiagnosticSdk Not Initialized, Ignoring :")
              .append(new StatusHelper().describeIntent(intent)).toString();
          Logger2.tree.info(message, new Object[0]);
          break;
        }
        try {
          if (intent.getAction() != null
              && intent.getAction().equals("android.intent.action.USER_PRESENT")) {
            // Notify a snapshot of the registered listeners
            ArrayList listeners = AkaHeader.listeners;
            // Copying the static list into an array first means a listener that registers or
            // unregisters during onUserPresent changes the list, not the array being looped over,
            // so the loop cannot hit a ConcurrentModificationException.
            AkaHeader.Listener[] snapshot =
                (AkaHeader.Listener[]) listeners.toArray(new AkaHeader.Listener[listeners.size()]);
            // The try wraps the whole loop, so an exception from one listener also stops delivery
            // to the listeners after it in the snapshot.
            for (AkaHeader.Listener listener : snapshot) {
              listener.onUserPresent();
            }
          }
        } catch (Exception e) {
          // listener failures are ignored
        }
        break;
      }
      case "android.intent.action.ACTION_SHUTDOWN": {
        ShutdownHandler handler = shutdownHandler;
        if (!CoverageSDK.isInitialized()) {
          String message = new StringBuilder("DiagnosticSdk Not Initialized, Ignoring :")
              .append(new StatusHelper().describeIntent(intent)).toString();
          Logger2.tree.info(message, new Object[0]);
          break;
        }
        // On shutdown a single SYSTEM_SHUTDOWN intent goes to IssueAssistService; as in the other
        // service branches, the starter and context are fetched again before use.
        AppComponent appComponent = (AppComponent) AppComponentHolder.getInstance(handler.context).component;
        handler.serviceStarter = appComponent.serviceStarter();
        handler.context = appComponent.contextProvider.get();
        Intent shutdownIntent = new Intent(handler.context, IssueAssistService.class)
            .setAction(IssueAssistServiceAction.SYSTEM_SHUTDOWN.withPackage(handler.context))
            .setClass(handler.context, IssueAssistService.class);
        handler.serviceStarter.start(shutdownIntent, IssueAssistService.class);
        break;
      }
    }
  }
}
