/*
 * Supplies the dispatcher for this queued task service: an EnumIntentService over ServiceAction
 * whose handlers map routes each action to a handler built here. A single PackageEventHandler
 * serves the install, remove, update and app tracker actions. The report and cleanup handlers get
 * their dependencies set before they are registered.
 */
package com.valsaro.coverage.devicehealth.service;

import android.content.Context;

import com.valsaro.coverage.devicehealth.intent.ServiceAction;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.devicehealth.BluetoothConnectHandler;
import app.devicehealth.CleanupHandler;
import app.devicehealth.DiagnosticsTriggerHandler;
import app.devicehealth.PackageEventHandler;
import app.devicehealth.ReportUploadHandler;
import tasks.QueuedTaskService;

import service.intent.EnumIntentService;
import service.intent.ServiceHandler;

/** Queue for task service commands */
public class TaskServiceQueue extends QueuedTaskService
{
  @Override
  public ServiceHandler createHandler()
  {
    AppComponent appComponent = (AppComponent)AppComponentHolder.instance.component;
    Context context = (Context)appComponent.contextProvider.get();

    ReportUploadHandler sendReportsHandler = new ReportUploadHandler();
    // The component fills this handler's dependencies before it is put in the map.
    appComponent.injectBroadcaster(sendReportsHandler);

    CleanupHandler notificationHandler = new CleanupHandler();
    // The context is set directly so the cleanup handler has it before any action is dispatched.
    notificationHandler.context = ((Context)appComponent.contextProvider.get());

    EnumIntentService enumservice = new EnumIntentService<>(context, ServiceAction.class, 8, EnumIntentService.createThreadFactory());
    ServiceAction result = ServiceAction.TIME_SET;
    BluetoothConnectHandler btHandler = new BluetoothConnectHandler();
    enumservice.handlers.put(result, btHandler);

    ServiceAction result2 = ServiceAction.SEND_REPORTS;
    enumservice.handlers.put(result2, sendReportsHandler);

    ServiceAction result4 = ServiceAction.CUSTOMER_CARE_CALL;
    DiagnosticsTriggerHandler triggerHandler = new DiagnosticsTriggerHandler();
    enumservice.handlers.put(result4, triggerHandler);

    ServiceAction clearAction = ServiceAction.CLEAR_SIM_BOUND_DATA;
    enumservice.handlers.put(clearAction, notificationHandler);

    // One instance serves four actions, so any state it keeps is shared across them.
    PackageEventHandler packageHandler = new PackageEventHandler();

    ServiceAction installedAction = ServiceAction.APP_INSTALLED;
    enumservice.handlers.put(installedAction, packageHandler);

    ServiceAction result6 = ServiceAction.APP_REMOVED;
    enumservice.handlers.put(result6, packageHandler);

    ServiceAction result7 = ServiceAction.APP_UPDATED;
    enumservice.handlers.put(result7, packageHandler);

    ServiceAction result8 = ServiceAction.INITIALIZE_APP_TRACKER;
    enumservice.handlers.put(result8, packageHandler);

    return enumservice;
  }
}
