/*
 * Collects per-app network traffic for the diagnostics framework and turns it into periodic
 * aggregate reports. Work arrives through scheduleTask, sendEvent and onStop, and each wraps a
 * DaoCallback and hands it to the EventContext, so database access happens only inside those
 * callbacks. The read method is chosen on each call (STATS_MANAGER when usage access is granted,
 * otherwise NETWORK_STATS_FILE), and the last one applied is kept in prefs together with the start
 * of the current reporting interval. On each report tick, saveCollectedData computes usage since
 * the stored reference values, keeps the top ten apps and writes them, and then recordStartTime
 * opens the next interval.
 */
package app.velrevik;

import android.content.Context;
import android.content.Intent;
import android.os.Process;


import app.diagnostics.DiagnosticsPreferences;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.StatementBuilder;
import com.valsaro.coverage.frameworks.datacollection.Event;
import com.valsaro.coverage.frameworks.datacollection.ModuleId;
import com.valsaro.coverage.frameworks.datacollection.Timeout;
import com.valsaro.coverage.velretia.HsReportConfigurationData;
import com.valsaro.coverage.velretia.appinstall.AppInstallData;
import com.valsaro.coverage.velretia.network.trafficbyapp.NetworkTrafficByAppHSAggregateModel;
import com.valsaro.coverage.velretia.network.trafficbyapp.NetworkTrafficByAppHSModel;
import com.valsaro.coverage.velretia.network.trafficbyapp.NetworkTrafficByAppHSModelToAppRelation;
import com.valsaro.coverage.velretia.network.trafficbyapp.NetworkTrafficByAppModel;
import com.valsaro.coverage.velretia.network.trafficbyapp.NetworkTrafficByAppReadMethod;

import diagnostics3.DiagnosticsModuleBase;
import diagnostics3.HsReportConfigDao;

import app.datacollection.ComponentSet;
import app.datacollection.DaoCallback;
import app.datacollection.DaoProvider;
import app.datacollection.EventContext;
import app.datacollection.ModuleEventSender;
import app.datacollection.TaskExecutor;

import permissions.PermissionChecker;

import storage.DaoKeyFactory;

import usageaccess.UsageAccessMonitor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import kotlinx.coroutines.CoroutineDispatcher;

public class NetworkTrafficByAppModule extends DiagnosticsModuleBase {

  public static final Event DIAGNOSTIC_AGREED_EVENT =
      new Event(new Intent("com.valsaro.diagnosticsdk.DIAGNOSTIC_AGREED"));

  /**
   * Preferences key holding the name() of the read method last applied; getStoredReadMethod parses
   * it back and switchReadMethod compares the preferred method against it.
   */
  private static final String READ_METHOD_PREF = "readMethodName";

  /**
   * Keys for the four tables this module writes; setEvent registers all of them, and
   * saveCollectedData uses them both to get DAOs and to announce written tables through
   * postResult.
   */
  public final DaoKeyFactory<NetworkTrafficByAppHSAggregateModel> aggregateTable =
      DaoKeyFactory.forClass(NetworkTrafficByAppHSAggregateModel.class);
  public final DaoKeyFactory<NetworkTrafficByAppHSModel> hsModelTable =
      DaoKeyFactory.forClass(NetworkTrafficByAppHSModel.class);

  public final DaoKeyFactory<NetworkTrafficByAppModel> appModelTable = DaoKeyFactory.forClass(NetworkTrafficByAppModel.class);

  public final DaoKeyFactory<NetworkTrafficByAppHSModelToAppRelation> relationTable =
      DaoKeyFactory.forClass(NetworkTrafficByAppHSModelToAppRelation.class);

  /**
   * Holds both pieces of module state: the READ_METHOD_PREF entry and the interval start stored
   * under this class's simple name plus "_start_time".
   */
  public final DiagnosticsPreferences prefs;
  public final TrafficReaderFactory readerFactory;
  public final UsageAccessMonitor usageAccessChecker;
  /**
   * Checked non-null by scheduleTask and onStop, which throw NullPointerException before queuing
   * anything when it is null.
   */
  public final CoroutineDispatcher dispatcher;

  public NetworkTrafficByAppModule(
      PermissionChecker permissionChecker,
      Context context,
      TrafficReaderFactory readerFactory,
      UsageAccessMonitor usageAccessChecker, CoroutineDispatcher dispatcher) {
    super(permissionChecker, context);
    this.readerFactory = readerFactory;
    this.dispatcher = dispatcher;
    this.usageAccessChecker = usageAccessChecker;
    prefs = new DiagnosticsPreferences();
  }

  /**
   * Brings the reader in line with the current usage-access state. Nothing happens when the stored
   * and preferred methods match. A missing or unparseable stored method counts as different, so
   * the first call with nothing stored always runs a switch. The new name is written only after
   * the merges, so if a merge throws, the old method stays stored and the switch is retried on the
   * next call.
   */
  public static void switchReadMethod(final NetworkTrafficByAppModule module, final long timestamp, DaoProvider storeContext) {
    NetworkTrafficByAppReadMethod previousMethod = module.getStoredReadMethod();
    final NetworkTrafficByAppReadMethod currentMethod = module.getPreferredReadMethod();
    if (previousMethod != currentMethod) {
      TrafficByAppMerger newReader;
      switch (currentMethod) {
        // Both readers merge at the same timestamp with the file reader first, so the boundary
        // between the two methods falls exactly at the switch time.
        case STATS_MANAGER:
          // firstly collect traffic for final time with legacy method
          ((TrafficByAppMerger) module.readerFactory.createReader(NetworkTrafficByAppReadMethod.NETWORK_STATS_FILE))
                  .mergeTraffic(timestamp, true, true, storeContext);
          newReader = (TrafficByAppMerger) module.readerFactory.createReader(NetworkTrafficByAppReadMethod.STATS_MANAGER);
          newReader.mergeTraffic(timestamp, false, true, storeContext);
          break;
        // Moving back to the file reader needs a single merge, with the same flags as the merge in
        // recordStartTime.
        case NETWORK_STATS_FILE:
          newReader = (TrafficByAppMerger) module.readerFactory.createReader(NetworkTrafficByAppReadMethod.NETWORK_STATS_FILE);
          newReader.mergeTraffic(timestamp, true, true, storeContext);
          break;
        // Cannot be reached with the two values getPreferredReadMethod returns; it guards any
        // other enum constant.
        default:
          throw new IllegalArgumentException("read method changed to invalid one: " + currentMethod);
      }


      module.prefs.putString(READ_METHOD_PREF, currentMethod.name());
    }
  }

  /**
   * Opens a new reporting interval at timestamp and then merges the reader's traffic at that time;
   * the cast means reader must be a TrafficByAppMerger. The stored start is replaced when it is 0
   * (never set) or already earlier than the device clock. Example: with a stored start of 5000, a
   * clock of 6000 and a timestamp of 7000, the stored start becomes 7000. With a stored start of
   * 9000 and a clock of 6000, 9000 is kept, but the merge still runs.
   */
  public static void recordStartTime(NetworkTrafficByAppModule module,
                                     long timestamp,
                                     DaoProvider storeContext,
                                     TrafficSource reader) {
    // store the interval start unless a start time in the future is already stored
    long timestampPref = module.prefs.prefs.getLong(NetworkTrafficByAppModule.class.getSimpleName() + "_start_time", 0);
    if (timestampPref == 0 || System.currentTimeMillis() > timestampPref) {
      module.prefs.putTimestamp(NetworkTrafficByAppModule.class.getSimpleName() + "_start_time", timestamp);
    }

    ((TrafficByAppMerger) reader).mergeTraffic(timestamp, true, true, storeContext);
  }

  @Override
  public void sendEvent(final Event event, final EventContext eventContext) {

    DaoCallback task = new DaoCallback() {

      @Override
      public void handle(DaoProvider storeContext) {
        if (event.isIntent()) {
          if ("USAGE_ACCESS_PERMISSION_CHANGED_ACTION".equals(event.intent.getAction())) {

            event.getIntentExtras()
                    .getBoolean("USAGE_ACCESS_PERMISSION_CHANGED_EXTRA");

            // A usage-access change can change the preferred method, so the reader is switched
            // right away at the event's timestamp rather than at the next schedule.
            switchReadMethod(NetworkTrafficByAppModule.this, event.timestamp, storeContext);

          } else if ("HsReportModule.lastTick".equals(event.intent.getAction())) {

            Timeout timeout = event.timeout;
            long timestamp = event.timestamp;

            // сток коллектор трафика
            TrafficSource newTrafficSource = readerFactory.createReader(getPreferredReadMethod());

            long currentSystemTime = System.currentTimeMillis();

            // Order matters: the report is built with the interval start still stored in prefs,
            // and only afterwards does recordStartTime move that start to this tick. Reversing
            // them would shrink the window used to find uninstalled apps to this single instant.
            NetworkTrafficByAppHSAggregateModel aggregateHSModel = saveCollectedData(timestamp, storeContext, newTrafficSource, eventContext);

            long currentSystemTime1 = System.currentTimeMillis();


            long currentSystemTime2 = System.currentTimeMillis();

            recordStartTime(NetworkTrafficByAppModule.this, timestamp, storeContext, newTrafficSource);

            long currentSystemTime3 = System.currentTimeMillis();
          }
        }
      }
    };

    eventContext.execute(new TaskExecutor.ModuleInitTask(task), false);
  }

  @Override
  public void scheduleTask(final EventContext eventContext) {

      Objects.requireNonNull(dispatcher);
      final long scheduleTime = System.currentTimeMillis();
      DaoCallback task = new DaoCallback() {
          @Override
          public void handle(DaoProvider storeContext) {
              TrafficSource reader = readerFactory.createReader(getPreferredReadMethod());
              TrafficByAppMerger merger = (TrafficByAppMerger) reader;
              boolean hasStoredTraffic = false;
              try {
                  // A SQLException while counting leaves hasStoredTraffic false, so a read failure
                  // is handled like a first run.
                  if (storeContext.getDao(merger.trafficDao).countOf() != 0) {
                      hasStoredTraffic = true;
                  }
              } catch (SQLException e) {
              }

              // если модуль запускается первый раз, то инициализируем его и берём текущее время, как начальное для хранения собранных данных
              if (!hasStoredTraffic) {
                  // An existing stored method is left as it is on this path, even when it differs
                  // from the preferred one.
                  if (getStoredReadMethod() == null) {
                      prefs.putString(READ_METHOD_PREF, getPreferredReadMethod().name());
                  }

                  recordStartTime(NetworkTrafficByAppModule.this, scheduleTime, storeContext, reader);
              } else {
                  // switchReadMethod runs before collectCurrentTraffic, so after a switch back to
                  // the file method the file reader merges twice at the same scheduleTime.
                  switchReadMethod(NetworkTrafficByAppModule.this, scheduleTime, storeContext);
                  collectCurrentTraffic(scheduleTime, storeContext);
              }

          }
      };

      eventContext.execute(new TaskExecutor.ModuleInitTask(task), false);

  }

  @Override
  public void onStop(final EventContext eventContext) {
    getModuleId().name();
    Objects.requireNonNull(dispatcher);
    final long stopTime = System.currentTimeMillis();

    DaoCallback task = new DaoCallback() {

      @Override
      public void handle(DaoProvider storeContext) {
        NetworkTrafficByAppReadMethod method = NetworkTrafficByAppReadMethod.NETWORK_STATS_FILE;
        if (method == getPreferredReadMethod()) {
          TrafficByAppMerger curReader = (TrafficByAppMerger) readerFactory.createReader(method);
          curReader.mergeTraffic(stopTime, false, false, storeContext);
        }
      }
    };

    eventContext.execute(new TaskExecutor.ModuleInitTask(task), false);
  }

  @Override
  public void registerModule(
      final ModuleId parent,
      EventContext eventContext) {
  }

  @Override
  public ModuleId getModuleId() {
    return ModuleId.NETWORK_TRAFFIC_BY_APP;
  }

  @Override
  public void queueRequest(
      final ModuleId parentId,
      DaoKeyFactory<?> requestKey,
      EventContext eventContext) {
  }

  @Override
  public void cancelModule(
          final ModuleId parent,
          EventContext eventContext) {
  }

  /**
   * Wires the module into the framework: it removes DIAGNOSTIC_AGREED_EVENT, passes
   * DISAGREED_EVENT to sendPending, subscribes to the two actions sendEvent compares against,
   * gives the client the app-install, app-identifier and HS-report-config module ids, and
   * registers the four table keys. The action strings must match those in sendEvent exactly, or
   * the events are dropped there.
   */
  @Override
  public void setEvent(ComponentSet components) {

    ModuleEventSender es = components.storage;
    es.removeEvent(DIAGNOSTIC_AGREED_EVENT);
    es.sendPending(DISAGREED_EVENT);
    es.sendAndQueue(
        Arrays.asList(
            "USAGE_ACCESS_PERMISSION_CHANGED_ACTION",
            "HsReportModule.lastTick"));

    Set<ModuleId> moduleIds = new HashSet<>();
    moduleIds.add(ModuleId.APP_INSTALL);
    moduleIds.add(ModuleId.APP_IDENTIFIER);
    moduleIds.add(ModuleId.HS_REPORT_CONFIG);
    components.client.setModuleIds(moduleIds);

    Set<DaoKeyFactory<?>> cfs = new HashSet<>();
    cfs.add(aggregateTable);
    cfs.add(hsModelTable);
    cfs.add(relationTable);
    cfs.add(appModelTable);
    components.registrar.registerDaoKeys(cfs);

  }


  /**
   * Returns STATS_MANAGER only when a usage-access checker exists and grants access for this
   * process's uid; a null checker or denied access gives NETWORK_STATS_FILE. The check runs on
   * every call, so the answer can change between calls.
   */
  public final NetworkTrafficByAppReadMethod getPreferredReadMethod() {
    boolean canReadUsageAccessData =
            usageAccessChecker != null && usageAccessChecker.hasUsageAccess(Process.myUid());
    return canReadUsageAccessData ?
            NetworkTrafficByAppReadMethod.STATS_MANAGER : NetworkTrafficByAppReadMethod.NETWORK_STATS_FILE;
  }

  /**
   * Returns null when nothing is stored or when the stored name is not a constant of the enum,
   * because valueOf throws IllegalArgumentException for unknown names. Callers treat null as
   * different from any preferred method.
   */
  public final NetworkTrafficByAppReadMethod getStoredReadMethod() {
    String readMethodName = prefs.prefs.getString(READ_METHOD_PREF, null);
    if (readMethodName == null) {
      return null;
    } else {
      try {
        return NetworkTrafficByAppReadMethod.valueOf(readMethodName);
      } catch (IllegalArgumentException e) {
        return null;
      }
    }
  }

  /**
   * Builds and stores one aggregate report for the interval ending at timestamp. Without an HS
   * report configuration (the lookup failed or returned null), nothing is written and null is
   * returned. The interval start comes from prefs, with the configuration's startTime as the
   * fallback when the pref is 0. When no app shows usage, no aggregate is created and null is
   * returned as well.
   */
  private NetworkTrafficByAppHSAggregateModel saveCollectedData(long timestamp, DaoProvider storeContext, TrafficSource newTrafficSource,
                                                                EventContext eventContext) {

    HsReportConfigurationData hsReportData = null;
    try {
      hsReportData = new HsReportConfigDao().getOrCreateConfig(storeContext, timestamp);
    } catch (SQLException e) {
    }

    if (hsReportData == null) {
      return null;
    }

    // StartTime на данный момент.
    long startTime = prefs.prefs.getLong(NetworkTrafficByAppModule.class.getSimpleName() + "_start_time", 0);
    if (startTime == 0) startTime = hsReportData.startTime;

    // At most 10 apps are kept per report.
    List<NetworkTrafficByAppHSModel> result = mergeForAggregation(storeContext, newTrafficSource, timestamp, startTime, 10);
    NetworkTrafficByAppHSAggregateModel aggregateModel = null;

    if (result.size() != 0) {
      // The foreign collection is assigned before anything is added, so networkTrafficModels
      // exists when the results are added to it.
      aggregateModel = new NetworkTrafficByAppHSAggregateModel(timestamp);
      Dao<NetworkTrafficByAppHSAggregateModel, Void> aggregateDao = storeContext.getDao(aggregateTable);
      try {
        aggregateDao.assignEmptyForeignCollection(aggregateModel, "applicationNetworkTraffic");
        eventContext.postResult(aggregateTable);
      } catch (SQLException e) {
      }

      aggregateModel.networkTrafficModels.addAll(result);
      int aggregateTrafficModelCount = result.size();
      try {
        aggregateDao = storeContext.getDao(aggregateTable);
        aggregateModel.hsReportConfiguration = hsReportData;
        // The aggregate and its configuration are written before the per-app rows.
        aggregateDao.createOrUpdate(aggregateModel);
        eventContext.postResult(aggregateTable);
      } catch (SQLException e) {
      }

      try {
        Dao<NetworkTrafficByAppHSModel, Void> dao = storeContext.getDao(hsModelTable);
        Dao<NetworkTrafficByAppHSModelToAppRelation, Void> realtionDao = storeContext.getDao(relationTable);

        for (NetworkTrafficByAppHSModel model : result) {

          // Each app's model and relations are saved in their own transaction, so a failure rolls
          // back only that app. relationTable is posted only when at least one relation row was
          // written, and hsModelTable after each transaction that returns. A SQLException leaves
          // the loop and skips the remaining apps.
          if (TransactionManager.callInTransaction(dao.getConnectionSource(), new SaveTrafficTask(dao, model, hsReportData, realtionDao))) {
            eventContext.postResult(relationTable);
          }

          eventContext.postResult(hsModelTable);
        }
      } catch (SQLException e) {
      }
    }

    return aggregateModel;
  }

  // Computes per-app usage since the last stored reference values and keeps the biggest consumers.
  private List<NetworkTrafficByAppHSModel> mergeForAggregation(DaoProvider storeContext, TrafficSource trafficSource,
                                                              long timestamp, long startTime, int maxApps) {
    // The cast requires a TrafficByAppMerger. Its trafficByUid cache is reused when it holds
    // entries and is filled with the traffic of installed uids when it is null or empty; below it
    // is also extended with uninstalled apps.
    TrafficByAppMerger merger = (TrafficByAppMerger) trafficSource;
    Map<Integer, NetworkTrafficByAppModel> cachedTraffic = merger.trafficByUid;
    if (cachedTraffic == null || cachedTraffic.isEmpty()) {
      merger.trafficByUid = merger.fetchTrafficByUid(merger.uidQuery.loadInstalledUids(storeContext), timestamp);
    }

    // apps uninstalled during the interval still have to be reported
    StatementBuilder builder = storeContext.getDao(merger.uidQuery.installDao).queryBuilder();
    Set<Integer> uninstalledUids;
    try {
      // Uninstall events whose timestamp lies in [startTime, timestamp], with both ends inclusive.
      // Rows whose uid cannot be read are skipped one by one, and a failing query adds no
      // uninstalled apps.
      List uninstalledApps = builder.where().eq("action", "event.application.uninstalled").and()
              .ge("timestamp", startTime).and().le("timestamp", timestamp).query();
      List<Integer> uids = new ArrayList<>(uninstalledApps.size());
      for (Object app : uninstalledApps) {
        try {
          uids.add((int) ((AppInstallData) app).identifier.uid);
        } catch (Exception e) {
        }
      }
      // A set, so an app uninstalled twice in the interval is fetched only once.
      uninstalledUids = new HashSet<>(uids);
    } catch (SQLException e) {
      uninstalledUids = Collections.emptySet();
    }

    Map<Integer, NetworkTrafficByAppModel> uninstalledTraffic = merger.fetchTrafficByUid(uninstalledUids, timestamp);
    // Entries for uninstalled uids replace any cached entry with the same uid.
    merger.trafficByUid.putAll(uninstalledTraffic);
    Collection<NetworkTrafficByAppModel> currentTraffic = merger.trafficByUid.values();

    Dao storedDao = storeContext.getDao(merger.trafficDao);
    Collection storedTraffic;
    try {
      storedTraffic = storedDao.queryForAll();
    } catch (SQLException e) {
      storedTraffic = Collections.emptyList();
    }
    // Stored rows keyed by uid: a later row with the same uid replaces an earlier one, and rows
    // that fail the cast are skipped.
    HashMap storedByUid = new HashMap<>(storedTraffic.size());
    for (Object stored : storedTraffic) {
      try {
        storedByUid.put(((NetworkTrafficByAppModel) stored).uId, stored);
      } catch (Exception e) {
      }
    }

    List<NetworkTrafficByAppModel> usage = new ArrayList<>();
    for (NetworkTrafficByAppModel current : currentTraffic) {
      NetworkTrafficByAppModel stored = (NetworkTrafficByAppModel) storedByUid.get(current.uId);
      if (stored == null) {
        stored = new NetworkTrafficByAppModel();
      }
      NetworkTrafficByAppModel delta = new NetworkTrafficByAppModel(current.getTimestamp());
      delta.uId = current.uId;
      // Used bytes are the growth of the reference counter since the stored row, plus what the
      // stored row had already counted. Example: a stored reference of 1000 with 200 used and a
      // current reference of 1500 gives 1500 - 1000 + 200 = 700. An app without a stored row is
      // measured against a freshly constructed model.
      delta.usedRxWiFiBytes = current.referenceRxWiFiBytes - stored.referenceRxWiFiBytes + stored.usedRxWiFiBytes;
      delta.usedTxWiFiBytes = current.referenceTxWiFiBytes - stored.referenceTxWiFiBytes + stored.usedTxWiFiBytes;
      delta.usedRxMobileBytes = current.referenceRxMobileBytes - stored.referenceRxMobileBytes + stored.usedRxMobileBytes;
      delta.usedTxMobileBytes = current.referenceTxMobileBytes - stored.referenceTxMobileBytes + stored.usedTxMobileBytes;
      // Apps for which hasAnyUsage is false are left out of the report.
      if (delta.hasAnyUsage()) {
        usage.add(delta);
      }
    }

    // The list is sorted with TrafficModelComparator(0) before it is cut to maxApps, so the order
    // decides which apps are kept.
    Collections.sort(usage, new TrafficModelComparator(0));
    // subList returns a view. With 14 apps and maxApps 10, the first 10 after sorting are kept;
    // with 7 apps, all are kept.
    List<NetworkTrafficByAppModel> topUsage = usage.size() > maxApps ? usage.subList(0, maxApps) : usage;
    AppRelationLoader converter = new AppRelationLoader(merger, storeContext, timestamp);
    List<NetworkTrafficByAppHSModel> result = new ArrayList<>(topUsage.size());
    for (NetworkTrafficByAppModel model : topUsage) {
      // AppRelationLoader converts each model, and the cast requires the result to be a
      // NetworkTrafficByAppHSModel.
      result.add((NetworkTrafficByAppHSModel) converter.apply(model));
    }
    return result;
  }

  /**
   * Only the file method is merged here; when STATS_MANAGER is preferred, this does nothing.
   */
  private void collectCurrentTraffic(long timestamp, DaoProvider storeContext) {
    NetworkTrafficByAppReadMethod method = NetworkTrafficByAppReadMethod.NETWORK_STATS_FILE;
    if (method == getPreferredReadMethod()) {
      TrafficByAppMerger curReader = (TrafficByAppMerger) readerFactory.createReader(method);
      curReader.mergeTraffic(timestamp, false, true, storeContext);
    }
  }

}
