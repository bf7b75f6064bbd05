/*
 * Supplies the dispatcher for this queued task service: an EnumIntentService over
 * CommonServiceAction. Its handlers map sends UPDATE_CONFIGURATION to a CommonActionHandler and
 * sends both INIT and TIME_SET to one InitActionHandler.
 */
package com.valsaro.coverage.devicehealth.service;

import android.content.Context;
import android.content.Intent;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.devicehealth.CommonActionHandler;
import app.devicehealth.InitActionHandler;
import tasks.QueuedTaskService;

import com.valsaro.coverage.devicehealth.intent.CommonServiceAction;

import service.intent.EnumIntentService;
import service.intent.ServiceHandler;

public final class CommonTaskService extends QueuedTaskService {
  public CommonTaskService() {}

  @Override
  public ServiceHandler createHandler()
  {
    // Every handler is built fresh on each call, using the application component's context.
    AppComponent appComponent = (AppComponent)AppComponentHolder.instance.component;

    Context context = (Context)appComponent.contextProvider.get();
    // One instance serves both INIT and TIME_SET, so any state it keeps is shared between them.
    InitActionHandler initHandler = new InitActionHandler();
    Context context1 = (Context)appComponent.contextProvider.get();
    EnumIntentService enumservice = new EnumIntentService<>(context, CommonServiceAction.class, 8, EnumIntentService.createThreadFactory());
    CommonServiceAction result = CommonServiceAction.UPDATE_CONFIGURATION;
    CommonActionHandler updateHandler = new CommonActionHandler();
    enumservice.handlers.put(result, updateHandler);
    CommonServiceAction result2 = CommonServiceAction.INIT;
    enumservice.handlers.put(result2, initHandler);
    CommonServiceAction result3 = CommonServiceAction.TIME_SET;
    enumservice.handlers.put(result3, initHandler);
    return enumservice;
  }

  @Override
  public void onHandleWork(Intent intent)
  {
    // Adds no behavior beyond the superclass.
    super.onHandleWork(intent);
  }
}
