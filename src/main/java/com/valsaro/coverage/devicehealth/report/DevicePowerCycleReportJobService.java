/*
 * Sends one device status report as a scheduled job. onStartJob gathers identifiers and build data
 * from the report factory that onCreate stores. It wraps them in a single "device_event.status"
 * ClientEvent inside a RequestBundleEnvelope, serializes that, and adds a "deviceInfo" object to
 * the JSON. When diagnostics are allowed, it hands the result to a ReportSender on an IO thread.
 * onCreate must run first, because onStartJob requires the factory to be non-null, and the outcome
 * of the send goes to the two callbacks built from the job parameters.
 */
package com.valsaro.coverage.devicehealth.report;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.text.TextUtils;

import app.diagnostics5.AliasGroup;
import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.core.ReportTask;
import app.device2.DeviceInfo2;
import debuglog.DebugLogWriter;
import json.parse.JsonHelper;
import app.receiver.ReceiverComponent;
import reporting.DevicePowerCycleReportFactory;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.valsaro.connector.DiagnosticsConnectionEventType;
import com.valsaro.coverage.frameworks.ixdavan.OptInStatus;
import com.valsaro.coverage.frameworks.report.event.ClientEvent;
import com.valsaro.coverage.frameworks.report.event.ClientEventBase;
import com.valsaro.coverage.frameworks.report.event.RequestBundleEnvelope;
import com.valsaro.coverage.frameworks.tmocommons.device.DeviceInfo;
import com.valsaro.coverage.frameworks.tmocommons.time.TMobileDateFormat;

import diagnostics2.ReportSender;
import diagnostics2.SenderFactory;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

public class DevicePowerCycleReportJobService
    extends JobService
{
  /**
   * Null until onCreate runs.
   */
  public DevicePowerCycleReportFactory reportFactory;
  
  @Override
  public void onCreate()
  {
    super.onCreate();

    AppComponentHolder appComponent2 = AppComponentHolder.getInstance(getApplicationContext());
    AppComponent appComponent = (AppComponent)appComponent2.component;
    // Fails fast with a NullPointerException if the application component has not been set.
    Objects.requireNonNull(appComponent);
    // The report factory is filled before it is stored, so onStartJob can read its device, radio
    // and version sources.
    this.reportFactory = new DevicePowerCycleReportFactory(appComponent);
  }
  
  @Override
  public boolean onStartJob(JobParameters params)
  {
    // Both callbacks hold this service and the job parameters, and they receive the sender's
    // result or its error.
    AliasGroup successAction = new AliasGroup(this, params);
    ErrorCallback eventCallback = new ErrorCallback(this, params);
    
    DevicePowerCycleReportFactory params2 = this.reportFactory;
    Objects.requireNonNull(params2);

    DeviceInfo2 deviceInfo = new DeviceInfo2();
    deviceInfo.androidId = params2.deviceInfo.getAndroidId();
    deviceInfo.androidVersion = params2.deviceInfo.getAndroidBuildVersionCodename();
    deviceInfo.codename = params2.deviceInfo.getAndroidBuildVersionCodename();
    deviceInfo.release = params2.deviceInfo.getAndroidBuildVersionRelease();
    deviceInfo.sdk = String.valueOf(params2.deviceInfo.getAndroidBuildVersionSdkInt());
    deviceInfo.imei = params2.radio.getImei();

    // IMSI is cut to at most 15 characters
    String imsi = params2.radio.getSubscriberId();
    // A null id skips the cut and stays null; a 17-character id keeps its first 15 characters.
    if ((imsi != null) && (imsi.length() > 15)) {
      imsi = imsi.substring(0, 15);
    }
    deviceInfo.imsi = imsi;
    
    deviceInfo.rooted = params2.isRooted();
    
    // Records the current software version before the event is built, so the event carries it.
    params2.eventState.initialize(kotlinx.coroutines.Dispatchers.getIO(), new ReceiverComponent(null));

    // The event time is formatted at this moment, and the stored value read here is the one just
    // initialized above.
    ClientEventBase event = new ClientEvent(new TMobileDateFormat().format(new Date()), "device_event.status", params2.eventState.getStorage().getValue(), deviceInfo);

    event.client_version = params2.deviceInfo.getClientVersion();

    String eventKey = "DEVICE_INFO";
    
    ArrayList<ClientEventBase> list = new ArrayList<>();
    list.add(event);
    
    RequestBundleEnvelope bundleEnvelope = new RequestBundleEnvelope();
    // The envelope is keyed by IMEI, the same value that is set on the event's device info.
    bundleEnvelope.device_id = params2.radio.getImei();
    bundleEnvelope.client_version = params2.deviceInfo.getClientVersion();
    bundleEnvelope.timestamp = new TMobileDateFormat().format(new Date());
    bundleEnvelope.events = list;

    String json = params2.serializer.toJson(bundleEnvelope);

    DebugLogWriter tag = new DebugLogWriter(eventKey);
    
    AppComponent appComponent = (AppComponent)AppComponentHolder.instance.component;
    Context context = (Context)appComponent.contextProvider.get();
    SenderFactory senderFactory = (SenderFactory)appComponent.telephonyProvider.get();
    OptInStatus optInStatus = (OptInStatus)appComponent.optInStatusProvider.get();
    DeviceInfo deviceInfo2 = appComponent.createDeviceInfo();
    
    Boolean sendNow = Boolean.valueOf(false);
    DiagnosticsConnectionEventType eventType = DiagnosticsConnectionEventType.DIAGNOSTICS_DEFAULT;
    
    // With empty JSON, or with diagnostics not allowed, nothing is sent, but onStartJob still
    // returns true.
    if ((!TextUtils.isEmpty(json)) && (optInStatus.isDiagnosticsAllowed())) {
      String eventJson = "";
      try {
        // attach the device info to the serialized bundle
        ReportTask parser = JsonHelper.parse(json);
        JsonObject jsonObject = (JsonObject)parser.target;
        Gson gson = JsonHelper.gson;
        JsonElement deviceInfoElement = gson.toJsonTree(deviceInfo2);
        // A null tree is stored as JsonNull, so the key is always present.
        jsonObject.add("deviceInfo", deviceInfoElement == null ? JsonNull.INSTANCE : deviceInfoElement);
        eventJson = gson.toJson((JsonObject)parser.target);
      } catch (Exception ignored) {}
      ReportSender sender = (ReportSender)senderFactory.createSender("report-sender");
      // Without a sender there is no send and neither callback is called.
      if (sender != null) {
        sender.json = eventJson;
        sender.eventType = eventType;
        sender.sendNow = sendNow;
        sender.sink = tag;
        // fromCallable runs the sender off the calling thread on the IO scheduler. A value goes to
        // successAction and an error goes to eventCallback.
        Observable.fromCallable(sender).subscribeOn(Schedulers.io())
            .subscribe(successAction::accept, eventCallback);
      }
    }
    
    // Returning true tells the scheduler that the job is still running after this method returns.
    return true;
  }
  
  @Override
  public boolean onStopJob(JobParameters params)
  {
    // Returning false asks the scheduler not to reschedule the job when it is stopped.
    return false;
  }
}
