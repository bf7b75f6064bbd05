/*
 * Maps event type names to the names of the data models each event uses, and answers the reverse
 * question of which events list a given model. The table lives in a static HashMap that the first
 * constructed instance fills; later constructors find it non-null and leave it unchanged.
 * findEventsByDataModel scans every entry and every model name, matching case-insensitively, and
 * returns the keys that match as an array. Because the lookup is an instance method, the
 * constructor has always run before it, so the map is filled by the time it is read.
 */
package app.telemetry.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EventTypeRegistry {

  /**
   * Raw-typed, public and static: keys are event names and values are String[] of model names,
   * shared by every instance of the class.
   */
  public static HashMap eventMap;

  public EventTypeRegistry() {

    // The null check means the table is built only once per class load; each later instance reuses
    // the same map and its arrays.
    if (eventMap == null) {
      eventMap = new HashMap<String, String[]>();

      eventMap.put(
          "legacy.post.ciqstate",
          new String[] {"statistic"}
      );

      eventMap.put(
          "legacy.post.report",
          new String[]{
              "AnalyticsEvents", "ApplicationEvents", "Applications", "InstalledApps",
              "stored_result"
          }
      );

      // Maps to an empty array, so no model lookup can ever return this event.
      eventMap.put("device_event.status", new String[]{});

      eventMap.put(
          "postdata2.ia.issue_droppedcall",
          new String[]{"IssueReports"}
      );

      eventMap.put(
          "postdata2.ia.issue_faileddatasession",
          new String[]{"IssueReports"}
      );

      // Five issue events share the IssueReports model, so a lookup for that model returns all
      // five keys.
      eventMap.put(
          "postdata2.ia.issue_coverageloss",
          new String[]{"IssueReports"}
      );


      eventMap.put(
          "postdata2.ia.issue_crashdetails",
          new String[]{"IssueReports"}
      );

      eventMap.put(
          "postdata2.ia.issue_systemcrash",
          new String[]{"IssueReports"}
      );


      eventMap.put(
          "postdata2.ia.coverage",
          new String[]{"CoverageReports"}
      );

      eventMap.put(
          "postdata2.ia.mediasession",
          new String[]{"mediasessionapp"}
      );

      eventMap.put("postdata2.ia.calls", new String[]{"AttemptedVoiceCalls"});

      eventMap.put("legacy2.save.issuereport", new String[]{"report_issue_data"});

      // The three application lifecycle events list the same two models, so a lookup for either
      // model returns all three event names.
      eventMap.put(
          "event.application.installed",
          new String[]{"AppInstallDataDCF", "AppIdentifierModelDCF"}
      );

      eventMap.put(
          "event.application.uninstalled",
          new String[]{"AppInstallDataDCF", "AppIdentifierModelDCF"}
      );

      eventMap.put(
          "event.application.upgraded",
          new String[]{"AppInstallDataDCF", "AppIdentifierModelDCF"}
      );

      eventMap.put(
          "event.charging.started",
          new String[]{
              "ChargingBySourceStartDataDCF"
          }
      );


      eventMap.put(
          "event.charging.ended",
          new String[]{
              "ChargingBySourceEndDataDCF"
          }
      );


      // battery_full reuses the end-of-charging model, so a lookup for ChargingBySourceEndDataDCF
      // returns both ended and battery_full.
      eventMap.put(
          "event.charging.battery_full",
          new String[]{
              "ChargingBySourceEndDataDCF"
          }
      );

      eventMap.put(
          "aggregate_event.message_failure_event_data",
          new String[]{"MessageFailureAggregateDataDCF"}
      );

      eventMap.put(
          "aggregate_event.user_permissions.changed",
          new String[]{"PermissionChangedEventDCF"}
      );

      eventMap.put(
          "aggregate_event.app_focus",
          new String[]{"AppInFocusAggregateDataDCF", "AppInFocusTimeDataDCF"}
      );

      eventMap.put(
          "aggregate_event.bluetooth_state",
          new String[]{
              "BluetoothAdapterActivenessDCF",
              "BluetoothDiscoverableDataDCF",
              "BluetoothConnectionDataDCF"
          }
      );

      eventMap.put(
          "aggregate_event.app_launches",
          new String[]{"AppsLifecycleAggregateModelDCF"}
      );

      eventMap.put(
          "aggregate_event.battery_performance",
          new String[]{"BatteryDrainDataDCF"}
      );

      eventMap.put(
          "aggregate_event.app_battery_usage",
          new String[]{"BatteryUsageAggregateModelDCF"}
      );

      eventMap.put(
          "aggregate_event.wifi_sessions",
          new String[]{
              "WifiSessionModelDCF",
              "WifiEventCounterModelDCF"}
      );

      eventMap.put(
          "aggregate_event.network_traffic_by_type",
          new String[]{
              "NetworkTrafficByBearerHSAggregateModelDCF"}
      );

      eventMap.put(
          "aggregate_event.time_on_screen",
          new String[]{
              "BrataLixModelDCF"
          }
      );

      eventMap.put(
          "aggregate_event.app_network_traffic",
          new String[]{
              "NetworkTrafficByAppHSAggregateModel",
              "NetworkTrafficByAppHSModelToAppRelation"
          }
      );

      eventMap.put(
          "aggregate_event.date_time_changes",
          new String[]{
              "AutoDateTimeDataDCF"
          }
      );

      eventMap.put(
          "jaldelix.call.rawdata",
          new String[]{
              "VoiceCallSetting",
              "VoiceSession",
              "VoiceCallPhoneRTPULStat",
              "BaseVoiceIntent",
              "VoiceCallAppTriggered",
              "DetailedCallState",
              "CommonVoiceData",
              "VoiceCallPhoneRTPDLStat",
              "RadioBearerHandoverState",
              "UiCallState",
          }
      );

      eventMap.put(
          "jaldelix.u5.raw",
          new String[]{
              "cellinfodata",
              "wifiscanresultsdata",
          }
      );

      eventMap.put(
          "jaldelix.LTEdata.raw",
          new String[]{
              "JaldeLixLteId",
              "LocationDataDCF",
              "CommonRfConfigurationDataDCF",
              "DataSettingsDataDCF",
              "DownlinkCarrierInfoDataDCF",
              "DownlinkRfConfigurationDataDCF",
              "NetworkIdentityDataDCF",
              "SignalConditionDataDCF",
              "UplinkCarrierInfoDataDCF",
              "UplinkRfConfigurationDataDCF",
              "BearerConfigurationDataDCF",
          }
      );
    }

  }

  /**
   * Example: findEventsByDataModel("issuereports") matches the five postdata2.ia.issue_* keys,
   * because equalsIgnoreCase ignores case; their order follows HashMap iteration, which is
   * unspecified.
   */
  public String[] findEventsByDataModel(String modelName) {

    List<String> eventList = new ArrayList<>();

    //Build the event list
    for (Iterator iterator = eventMap.entrySet().iterator(); iterator.hasNext();) {
      Map.Entry eventEntry = (Map.Entry) iterator.next();

      String[] modelValues = (String[]) eventEntry.getValue();
      // An event is added once for each matching model; no array in the table lists the same model
      // twice, so each key appears at most once in the result.
      for (String model : modelValues) {

        //check if the modelName matches any of the models the event is subscribed to
        if (model.equalsIgnoreCase(modelName)) {
          eventList.add((String) eventEntry.getKey());
        }
      }
    }

    // Copy the List to string array
    String eventArray[] = new String[eventList.size()];
    // The result has exactly as many elements as there were matches; with no match it is an empty
    // array, not null.
    for (int i = 0; i < eventList.size(); i++) {
      eventArray[i] = eventList.get(i);
    }
    return eventArray;
  }
}
