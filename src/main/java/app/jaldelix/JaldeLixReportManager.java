/*
 * Provides helpers for the report data pipeline: lists of the LTE and NR data classes, exact
 * wake-up alarms, closing a voice session in the database, and measuring a location fix's age. The
 * constructor takes the alarm scheduler from the app component and creates its own
 * HsReportConfigDao, which closeVoiceSession uses to attach a report configuration. The methods
 * share no other state.
 */
package app.jaldelix;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.SystemClock;

import com.j256.ormlite.dao.Dao;
import com.valsaro.coverage.jaldelix.lte.data.JaldeLixLteId;
import com.valsaro.coverage.jaldelix.lte.data.LocationData;
import com.valsaro.coverage.jaldelix.lte.data.meltemex.CommonRfConfigurationData;
import com.valsaro.coverage.jaldelix.lte.data.meltemex.DataSettingsData;
import com.valsaro.coverage.jaldelix.lte.data.meltemex.DownlinkCarrierInfoData;
import com.valsaro.coverage.jaldelix.lte.data.meltemex.DownlinkRfConfigurationData;
import com.valsaro.coverage.jaldelix.lte.data.meltemex.NetworkIdentityData;
import com.valsaro.coverage.jaldelix.lte.data.meltemex.SignalConditionData;
import com.valsaro.coverage.jaldelix.lte.data.meltemex.UplinkCarrierInfoData;
import com.valsaro.coverage.jaldelix.lte.data.meltemex.UplinkRfConfigurationData;
import com.valsaro.coverage.jaldelix.nr5G.data.JaldeLixNr5gId;
import com.valsaro.coverage.jaldelix.nr5G.data.meltemex.EndcLteLog;
import com.valsaro.coverage.jaldelix.nr5G.data.meltemex.EndcUplinkLog;
import com.valsaro.coverage.jaldelix.nr5G.data.meltemex.Nr5gStatus;
import com.valsaro.coverage.jaldelix.nr5G.data.meltemex.NrMmwCellLog;
import com.valsaro.coverage.jaldelix.nr5G.data.meltemex.NrNetworkIdentityData;
import com.valsaro.coverage.jaldelix.nr5G.data.meltemex.UiLog;
import com.valsaro.coverage.jaldelix.nr5G.data.devicedefault.Nr5gDataNetworkTypeData;
import com.valsaro.coverage.jaldelix.nr5G.data.devicedefault.NrActiveNetworkData;
import com.valsaro.coverage.jaldelix.nr5G.data.devicedefault.NrConnectedWifiData;
import com.valsaro.coverage.jaldelix.nr5G.data.devicedefault.NrDeviceInfoData;
import com.valsaro.coverage.jaldelix.nr5G.data.devicedefault.NrLocationData;
import com.valsaro.coverage.jaldelix.nr5G.data.devicedefault.NrOemSvData;
import com.valsaro.coverage.jaldelix.nr5G.data.devicedefault.NrTriggerData;
import com.valsaro.coverage.jaldelix.nr5G.data.devicedefault.NrWifiStateData;
import com.valsaro.coverage.jaldelix.voice.data.VoiceSession;
import com.valsaro.coverage.velretia.HsReportBaseData;

import app.alarm.AlarmScheduler;
import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.datacollection.DaoProvider;
import logging.Logger;
import diagnostics3.HsReportConfigDao;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class JaldeLixReportManager {

  /**
   * Sentinel for an out-of-range age. Valid results lie within ±36000, so 99999 can never be a
   * real difference.
   */
  public static final Long INVALID_DIFF_VALUE = 99999L;
  /**
   * 36000 seconds is ten hours, the largest accepted age in either direction.
   */
  public static final Long MAX_DIFF_SECONDS = 36000L;

  public HsReportConfigDao reportBuilder;
  public AlarmScheduler alarmManagerProvider;

  /**
   * AppComponentHolder.instance.component must already hold an AppComponent. Otherwise the cast
   * throws ClassCastException or the field access throws NullPointerException.
   */
  public JaldeLixReportManager() {
    AppComponent appComponent = (AppComponent) AppComponentHolder.instance.component;
    reportBuilder = new HsReportConfigDao();
    alarmManagerProvider = appComponent.alarmSchedulerProvider.get();
  }

  /**
   * Ten LTE classes. Arrays.asList gives a fixed-size list, so add or remove throws
   * UnsupportedOperationException.
   */
  public final List<Class<? extends HsReportBaseData>> lteDataClasses = Arrays.asList(
      JaldeLixLteId.class,
      LocationData.class,
      CommonRfConfigurationData.class,
      DataSettingsData.class,
      DownlinkCarrierInfoData.class,
      DownlinkRfConfigurationData.class,
      NetworkIdentityData.class,
      SignalConditionData.class,
      UplinkCarrierInfoData.class,
      UplinkRfConfigurationData.class);

  /**
   * Fifteen NR classes drawn from the meltemex and devicedefault packages. The list is fixed-size
   * like lteDataClasses.
   */
  public final List<Class<? extends HsReportBaseData>> nrDataClasses = Arrays.asList(
          JaldeLixNr5gId.class,
          Nr5gStatus.class,
          NrNetworkIdentityData.class,
          Nr5gDataNetworkTypeData.class,
          NrActiveNetworkData.class,
          NrConnectedWifiData.class,
          NrDeviceInfoData.class,
          NrLocationData.class,
          NrOemSvData.class,
          NrTriggerData.class,
          NrWifiStateData.class,
          EndcUplinkLog.class,
          EndcLteLog.class,
          NrMmwCellLog.class,
          UiLog.class);

  public PendingIntent scheduleAlarm(Context context, Intent intent, long time) {
    // A random request code makes each PendingIntent distinct, so a new alarm does not replace an
    // earlier one that has an equal intent. FLAG_ONE_SHOT allows a single send.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(
            context,
            new Random().nextInt(),
            intent,
            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
    // time is a delay in milliseconds on the elapsed-realtime clock, which ignores wall-clock
    // changes. For example, a time of 60000 fires about a minute later, waking the device and
    // firing even while it is idle.
    alarmManagerProvider.getAlarmManager(context).setExactAndAllowWhileIdle(
            AlarmManager.ELAPSED_REALTIME_WAKEUP,
            SystemClock.elapsedRealtime() + time,
            pendingIntent);
    return pendingIntent;
  }

  public final void closeVoiceSession(
      DaoProvider daoProvider,
      Dao<VoiceSession, Object> dao,
      VoiceSession session,
      long startTimeEpochTimeMs)
      throws SQLException {
    // Fields are set before dao.update, so if update throws SQLException the in-memory session is
    // already marked ended but the row is not.
    session.hsReportConfiguration =
        reportBuilder.getOrCreateConfig(daoProvider, startTimeEpochTimeMs);
    session.setEnded(true);
    Logger.instance.log("Close Voice Session: " + session.getCallId());
    dao.update(session);
  }

  public long getTimeDifferenceSeconds(long currentTimeSec, Location location) {
    // Location.getTime() is epoch milliseconds, so currentTimeSec must be in milliseconds too. For
    // example, 1000090000 minus 1000000000 is 90000 ms, which gives 90 s. Division truncates
    // toward zero, and a fix later than the current time gives a negative value.
    long diffValue = (currentTimeSec - location.getTime()) / 1000;
    // Only the magnitude is tested: 36001 becomes 99999, while -500 is returned unchanged.
    return Math.abs(diffValue) > MAX_DIFF_SECONDS ? INVALID_DIFF_VALUE : diffValue;
  }
}
