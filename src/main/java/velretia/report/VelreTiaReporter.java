/*
 * Builds and uploads the hourly snapshot report as JSON. On construction it pulls its
 * collaborators from the application component and subscribes to ConfigurationEvent, so that
 * HSConfiguration is reloaded on each change. send queues a DatabaseCallback on the module task
 * runner. That callback claims unsent report configurations according to the mode, gathers
 * battery, charging and voice call events linked to them into one envelope, and serializes it.
 * Non-empty JSON is uploaded. Success broadcasts "hsReportSent". Failure returns the claimed
 * reports to NOT_SENT, then discards them or retries in SINGLE mode as the configuration allows.
 */
package velretia.report;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.valsaro.connector.DiagnosticsConnectionEventType;
import com.valsaro.coverage.jaldelix.JaldeLixModule;
import com.valsaro.coverage.jaldelix.voice.data.VoiceSession;
import com.valsaro.coverage.frameworks.common.config.model.CombinedConfigurationException;
import com.valsaro.coverage.frameworks.ixdavan.OptInStatus;
import com.valsaro.coverage.frameworks.report.ReportBuilder;
import com.valsaro.coverage.frameworks.report.event.ClientEvent;
import com.valsaro.coverage.frameworks.report.event.ClientEventBase;
import com.valsaro.coverage.frameworks.report.event.RequestBundleEnvelope;
import com.valsaro.coverage.frameworks.tmocommons.time.TMobileDateFormat;
import com.valsaro.coverage.velretia.HsReportConfigurationData;
import com.valsaro.coverage.velretia.battery.BatteryDrainData;
import com.valsaro.coverage.velretia.battery.BatteryModule;
import com.valsaro.coverage.velretia.battery.ChargingBySourceEndData;
import com.valsaro.coverage.velretia.battery.ChargingBySourceStartData;
import com.valsaro.coverage.velretia.configuration.HSConfiguration;
import com.valsaro.coverage.velretia.report.event.aggregate.BatteryPerformanceAggregateEvent;
import com.valsaro.coverage.velretia.report.event.jaldelix.voice.data.VoiceCallEventData;
import com.valsaro.coverage.velretia.report.event.jaldelix.voice.data.VoiceCallIntentData;
import com.valsaro.myaccount.events.diagnostics.pojos.collector.event.eventdata.customer.OnChargeEventData;

import io.reactivex.internal.functions.Functions;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.datacollection.DaoProvider;
import app.datacollection.DatabaseCallback;
import app.datacollection.DeliveryTimer;
import app.datacollection.EventContext;
import app.datacollection.TaskExecutor;
import app.diagnostics3.TypedEventBus;
import app.events.BusEvent;
import app.events.DiscardReportsEvent;
import batteryevents.BatteryFullEventData;
import batteryevents.ChargingEndedEventData;
import broadcast.LocalBroadcasts;
import configuration.ConfigurationEvent;
import configuration.ConfigurationStore;
import storage.DaoKeyFactory;
import diagnostics2.SenderFactory;
import diagnostics3.HsReportConfigDao;
import filelog.CoroutineUtils;
import app.json.GsonUtils;
import io.reactivex.disposables.CompositeDisposable;
import reporting.DiagnosticsReporter;
import reporting.ReportFormat;
import milerel.AppTriggeredConverter;
import milerel.DetailedStateConverter;
import milerel.ImsSignallingConverter;
import milerel.RadioBearerConverter;
import milerel.RtpDownlinkConverter;
import milerel.RtpUplinkConverter;
import milerel.UiStateConverter;
import milerel.VoiceIntentConverter;
import milerel.VoiceSettingConverter;

/**
 * Builds and uploads the hourly snapshot report.
 */
public class VelreTiaReporter extends DiagnosticsReporter {

    /**
     * Assigned from the component's context provider, and used to get the LocalBroadcasts
     * instance.
     */
    public Context context;

    /**
     * Carries the "hsReportSent" broadcast after a successful upload.
     */
    public final LocalBroadcasts connect;
    /**
     * Serializes the finished envelope to JSON.
     */
    public GsonUtils sender;
    /**
     * Event bus that delivers ConfigurationEvent to ConfigRefreshConsumer.
     */
    public TypedEventBus jobRunner;
    /**
     * Holds the configuration subscription made in the constructor.
     */
    public CompositeDisposable disposables;
    /**
     * Read by handleError to choose between SINGLE retry and DISCARD; replaced on each
     * ConfigurationEvent.
     */
    public HSConfiguration configuration;
    /**
     * Used on failure to reset claimed reports to NOT_SENT.
     */
    public HsReportConfigDao timeHelper;

    public VelreTiaReporter() {
        super(new ReportFormat("HS_JSON"));

        AppComponent component = (AppComponent) AppComponentHolder.instance.component;

        Context context = component.contextProvider.get();
        this.senderFactory = (SenderFactory) component.senderFactoryProvider.get();
        this.optInStatus = (OptInStatus) component.optInStatusProvider.get();
        this.deviceInfo = component.createDeviceInfo();
        this.timeHelper = new HsReportConfigDao();
        this.context = component.contextProvider.get();
        this.sender = component.preferencesProvider.get();
        this.jobRunner = component.configStoreProvider.get();
        this.disposables = component.resultProvider.get();
        this.connect = LocalBroadcasts.getInstance(this.context);

        final CompositeDisposable registry = this.disposables;
        // Errors on the configuration stream are passed to CoroutineUtils::logException rather
        // than ending the app, and the subscription is kept in disposables.
        registry.add(this.jobRunner.ofType(ConfigurationEvent.class).subscribe(new ConfigRefreshConsumer(this), CoroutineUtils::logException, Functions.EMPTY_ACTION, Functions.emptyConsumer()));
        // Loaded once now, because the subscription above only reacts to later changes.
        this.configuration = this.loadConfiguration();
    }

    public final void send(EventContext scheduler, boolean force, ReportBuilder.MODE mode) {
        mode.name();
        // Only queues the work; the report is built later, when the task runner runs the callback.
        sendReport(scheduler, force, mode);
    }

    /**
     * Tells the report module that the claimed reports were delivered, so it marks them sent and
     * sends what is still waiting.
     */
    public final void reportSent(boolean uploadNow) {
        // The extra carries the force flag of the send that produced this upload.
        connect.sendBroadcast(new Intent("hsReportSent").putExtra("uploadNow", uploadNow));
    }

    public final HSConfiguration loadConfiguration() {
        try {
            ConfigurationStore source = new ConfigurationStore();
            return source.getConfiguration(HSConfiguration.class);
        } catch (CombinedConfigurationException e) {
            // Any combined configuration error falls back to the empty configuration instead of
            // propagating.
            return new HSConfiguration().EMPTY_CONFIGURATION();
        }
    }

    private void sendReport(EventContext scheduler, final boolean force, final ReportBuilder.MODE mode) {
        final EventContext finalScheduler = scheduler;
        // The same anonymous callback serves the query, the upload result and errors, and captures
        // mode, force and the scheduler for the failure path.
        final DatabaseCallback callback = new DatabaseCallback() {
            public long previousEnd;
            public long startTime;

            @Override
            public String query(DaoProvider helper) {
                String reportFactory;
                ReportBuilder.MODE event = mode;

                // Set at the start of each build; not read in this class.
                this.startTime = System.currentTimeMillis();
                HsReportBuilder reportBuilder = createReportBuilder(helper);
                RequestBundleEnvelope envelope = reportBuilder.createEnvelope(reportBuilder.sampler);
                List<HsReportConfigurationData> list;
                try {
                    // Ordinal 0 claims one unsent report, ordinal 2 claims all unsent reports, and
                    // any other ordinal leaves list null.
                    int ordinal = event.ordinal();
                    if (ordinal != 0) {
                        if (ordinal != 2) {
                            list = null;
                        } else {
                            list = reportBuilder.timer.claimUnsentReports(reportBuilder.module);
                        }
                    } else {
                        list = reportBuilder.timer.claimOneUnsentReport(reportBuilder.module);
                    }
                } catch (SQLException e) {
                    // If claiming fails, the envelope is serialized without events, or "" when it
                    // is empty.
                    this.previousEnd = envelope.lastHsEndTimestamp;
                    return !envelope.isEmpty() ? VelreTiaReporter.this.sender.toJson(envelope) : "";
                }

                // Takes the latest endTime of the claimed reports, or 0 when none are claimed. For
                // example, end times 1000, 3000 and 2000 give 3000.
                long j = 0L;
                for(HsReportConfigurationData reportConfig : list) {
                    long endTime = reportConfig.endTime;
                    if (endTime > j) {
                        j = endTime;
                    }
                }
                envelope.lastHsEndTimestamp = j;
                // Events are collected only when at least one report was claimed.
                if (!list.isEmpty()) {
                    // battery performance events
                    List drainTarget = envelope.events;
                    DaoProvider drainProvider = reportBuilder.module;
                    // Battery drain periods and event times use this explicit pattern in the
                    // default locale, unlike the other sections, which use HsReportBuilder's
                    // shared format.
                    TMobileDateFormat format = new TMobileDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
                    ArrayList drainEvents = new ArrayList<>();
                    List drainResult = drainEvents;
                    Dao drainDao = drainProvider.getDao(DaoKeyFactory.of(BatteryDrainData.class));
                    try {
                        // Loads the drain rows linked to any claimed report configuration in one
                        // IN query.
                        for (BatteryDrainData data : (List<BatteryDrainData>) drainDao.queryBuilder().where()
                                .in("hsReportConfiguration_id", list).query()) {
                            String periodStart = format.format(data.getPeriodStart());
                            String periodEnd = format.format(data.getPeriodEnd());
                            BatteryPerformanceAggregateEvent aggregate = new BatteryPerformanceAggregateEvent(periodStart, periodEnd);
                            aggregate.charge_at_end = data.getChargeAtEnd();
                            aggregate.charge_at_start = data.getChargeAtStart();
                            // The event time is when the report is built, not when the drain was
                            // measured; the version is looked up for the measurement time.
                            String now = format.format(System.currentTimeMillis());
                            String eventType = BatteryModule.config.getBatteryPerformanceConfiguration().getEventType();
                            String version = reportBuilder.softwareVersionUtil.versionAt(data.getTimestamp());
                            drainEvents.add(new ClientEvent(now, eventType, version, aggregate));
                        }
                    } catch (SQLException e) {
                        // An SQL failure drops every drain event, including rows already
                        // converted, but the sections below still run.
                        drainResult = Collections.emptyList();
                    }
                    drainTarget.addAll(drainResult);

                    // battery full events
                    List fullTarget = envelope.events;
                    DaoProvider fullProvider = reportBuilder.module;
                    ArrayList fullEvents = new ArrayList<>();
                    List fullResult = fullEvents;
                    Dao fullDao = fullProvider.getDao(DaoKeyFactory.of(ChargingBySourceEndData.class));
                    try {
                        // Reads every charging-by-source end row for the claimed reports; this
                        // section keeps only rows marked as battery full.
                        List fullRecords = fullDao.queryBuilder().where().in("hsReportConfiguration_id", list).query();
                        if (!fullRecords.isEmpty()) {
                            for (ChargingBySourceEndData data : (List<ChargingBySourceEndData>) fullRecords) {
                                // Rows with any other eventType are left to the next section,
                                // which reads the same table again.
                                if ("sprint_event.charging.battery_full".equals(data.eventType)) {
                                    String timestamp = reportBuilder.formatDate(data.getTimestamp());
                                    String eventType = BatteryModule.config.getBatteryFullConfiguration().getEventType();
                                    String version = reportBuilder.softwareVersionUtil.versionAt(data.getTimestamp());
                                    Objects.requireNonNull(reportBuilder.collector);
                                    BatteryFullEventData fullData = new BatteryFullEventData();
                                    fullData.processId = data.processId;
                                    fullData.finalCharge = data.finalCharge;
                                    fullData.chargeRatePctMins = data.chargeRatePctMins;
                                    fullEvents.add(new ClientEvent(timestamp, eventType, version, fullData));
                                }
                            }
                        }
                    } catch (SQLException e) {
                        // On an SQL failure this section contributes nothing; earlier sections
                        // keep their events.
                        fullResult = Collections.emptyList();
                    }
                    fullTarget.addAll(fullResult);

                    // charging ended events
                    List endedTarget = envelope.events;
                    DaoProvider endedProvider = reportBuilder.module;
                    ArrayList endedEvents = new ArrayList<>();
                    List endedResult = endedEvents;
                    Dao endedDao = endedProvider.getDao(DaoKeyFactory.of(ChargingBySourceEndData.class));
                    try {
                        // Same table and same filter as the battery full section, this time
                        // keeping the charging ended rows.
                        List endedRecords = endedDao.queryBuilder().where().in("hsReportConfiguration_id", list).query();
                        if (!endedRecords.isEmpty()) {
                            for (ChargingBySourceEndData data : (List<ChargingBySourceEndData>) endedRecords) {
                                if ("sprint_event.charging.ended".equals(data.eventType)) {
                                    String timestamp = reportBuilder.formatDate(data.getTimestamp());
                                    String eventType = BatteryModule.config.getBatteryEndedConfiguration().getEventType();
                                    String version = reportBuilder.softwareVersionUtil.versionAt(data.getTimestamp());
                                    Objects.requireNonNull(reportBuilder.collector);
                                    ChargingEndedEventData endedData = new ChargingEndedEventData();
                                    endedData.processId = data.processId;
                                    endedData.finalCharge = data.finalCharge;
                                    endedData.chargeRatePctMins = data.chargeRatePctMins;
                                    endedEvents.add(new ClientEvent(timestamp, eventType, version, endedData));
                                }
                            }
                        }
                    } catch (SQLException e) {
                        // On an SQL failure no charging ended events are added.
                        endedResult = Collections.emptyList();
                    }
                    endedTarget.addAll(endedResult);

                    // charging started events
                    List startedTarget = envelope.events;
                    DaoProvider startedProvider = reportBuilder.module;
                    ArrayList startedEvents = new ArrayList<>();
                    List startedResult = startedEvents;
                    Dao startedDao = startedProvider.getDao(DaoKeyFactory.of(ChargingBySourceStartData.class));
                    try {
                        // Every charge-start row for the claimed reports becomes an event, with no
                        // eventType filter.
                        List startedRecords = startedDao.queryBuilder().where().in("hsReportConfiguration_id", list).query();
                        if (!startedRecords.isEmpty()) {
                            for (ChargingBySourceStartData data : (List<ChargingBySourceStartData>) startedRecords) {
                                String timestamp = reportBuilder.formatDate(data.getTimestamp());
                                String eventType = BatteryModule.config.getBatteryStartedConfiguration().getEventType();
                                String version = reportBuilder.softwareVersionUtil.versionAt(data.getTimestamp());
                                // The mapper turns the start row into the charge event payload.
                                OnChargeEventData chargeData = reportBuilder.collector.map(data);
                                startedEvents.add(new ClientEvent(timestamp, eventType, version, chargeData));
                            }
                        }
                    } catch (SQLException e) {
                        // On an SQL failure no charging started events are added.
                        startedResult = Collections.emptyList();
                    }
                    startedTarget.addAll(startedResult);

                    // voice call events
                    List voiceTarget = envelope.events;
                    DaoProvider voiceProvider = reportBuilder.module;
                    List voiceResult;
                    if (list.isEmpty()) {
                        voiceResult = Collections.emptyList();
                    } else {
                        Dao sessionDao = voiceProvider.getDao(DaoKeyFactory.of(VoiceSession.class));
                        ArrayList voiceEvents = new ArrayList<>();
                        Iterator<HsReportConfigurationData> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            HsReportConfigurationData reportConfig = iterator.next();
                            List sessions = Collections.emptyList();
                            try {
                                // Sessions are queried one report configuration at a time, and
                                // only ended calls are read.
                                sessions = sessionDao.queryBuilder().where().in("hsReportConfiguration_id", reportConfig).and()
                                        .in("ended", Boolean.TRUE).query();
                            } catch (SQLException e) {
                                // An SQL failure here only skips this configuration's sessions;
                                // the loop goes on with the rest.
                                reportConfig.getId();
                            }
                            for (VoiceSession session : (List<VoiceSession>) sessions) {
                                // Eight converters, one per intent section, each read the
                                // session's rows from the same provider and count entries that
                                // failed.
                                VoiceIntentConverter handover = new RadioBearerConverter(voiceProvider);
                                VoiceIntentConverter appTriggered = new AppTriggeredConverter(voiceProvider);
                                VoiceIntentConverter detailedState = new DetailedStateConverter(voiceProvider);
                                VoiceIntentConverter imsSignalling = new ImsSignallingConverter(voiceProvider);
                                VoiceIntentConverter rtpDownlink = new RtpDownlinkConverter(voiceProvider);
                                VoiceIntentConverter rtpUplink = new RtpUplinkConverter(voiceProvider);
                                VoiceIntentConverter callSetting = new VoiceSettingConverter(voiceProvider);
                                VoiceIntentConverter uiState = new UiStateConverter(voiceProvider);
                                VoiceCallIntentData intentData = new VoiceCallIntentData();
                                VoiceCallEventData callData = new VoiceCallEventData();
                                callData.setCallNumber(session.getCallNumber());
                                callData.setCallId(session.getCallId());
                                callData.setMake(session.getMake());
                                callData.setModel(session.getModel());
                                callData.setSoftwareVersion(session.getSoftwareVersion());
                                callData.setMCCMNC(session.getMcc() + session.getMnc());
                                intentData.setVoiceRadioHandoverData(handover.queryEntries(session));
                                intentData.setAppTriggeredCallData(appTriggered.queryEntries(session));
                                intentData.setDetailedCallStateData(detailedState.queryEntries(session));
                                intentData.setImsSignallingData(imsSignalling.queryEntries(session));
                                intentData.setRtpdlStateData(rtpDownlink.queryEntries(session));
                                intentData.setRtpulStateData(rtpUplink.queryEntries(session));
                                intentData.setCallSettingData(callSetting.queryEntries(session));
                                intentData.setUiCallStateData(uiState.queryEntries(session));
                                callData.setIntents(intentData);
                                // Discarded intents are the sum of the eight failure counts, sent
                                // as a double. For example, failures of 2, 1 and 0 elsewhere give
                                // 3.0.
                                callData.setDiscardedIntents(Integer.valueOf(handover.failureCount + 0
                                        + appTriggered.failureCount + detailedState.failureCount
                                        + imsSignalling.failureCount + rtpDownlink.failureCount
                                        + rtpUplink.failureCount + callSetting.failureCount
                                        + uiState.failureCount).doubleValue());
                                String eventType = JaldeLixModule.configuration.getVoiceConfiguration().getEventType();
                                TMobileDateFormat dateFormat = HsReportBuilder.DATE_FORMAT;
                                String version = reportBuilder.softwareVersionUtil.versionAt(session.getTimestamp());
                                // A null event time is filled with the envelope timestamp in the
                                // loop below.
                                voiceEvents.add(new ClientEvent(null, eventType, version, callData));
                            }
                        }
                        voiceEvents.size();
                        voiceResult = voiceEvents;
                    }
                    voiceTarget.addAll(voiceResult);
                }
                // Every event takes the envelope's client version; events without a timestamp take
                // the envelope's time.
                for (ClientEventBase event2 : envelope.events) {
                    event2.client_version = envelope.client_version;
                    if (TextUtils.isEmpty(event2.timestamp)) {
                        event2.timestamp = envelope.timestamp;
                    }
                }

                this.previousEnd = envelope.lastHsEndTimestamp;
                // An empty envelope yields "", which onResult treats as nothing to upload.
                if (!envelope.isEmpty()) {
                    reportFactory = VelreTiaReporter.this.sender.toJson(envelope);
                } else {
                    reportFactory = "";
                }
                return reportFactory;
            }

            private HsReportBuilder createReportBuilder(DaoProvider module) {
                return new HsReportBuilder(module);
            }

            @Override
            public void onResult(Object obj) {
                String result = (String) obj;
                if (!result.isEmpty()) {
                    // Uploads only non-empty JSON. Success broadcasts with the force flag; an
                    // upload failure goes through the same handleError as a query failure.
                    VelreTiaReporter.this.upload("Hourly SnapShot", result, response -> reportSent(force),
                            this::handleError, force, DiagnosticsConnectionEventType.DIAGNOSTICS_DEFAULT);
                }
            }

            @Override
            public void onError(Throwable th) {
                // Errors from running the query take the same recovery path as upload failures.
                handleError(th);
            }

            private void handleError(Throwable throwable) {
                HsReportConfigDao helper = VelreTiaReporter.this.timeHelper;
                final EventContext scheduler = finalScheduler;
                Objects.requireNonNull(helper);
                // After every failure the claimed reports go back to NOT_SENT on the scheduler,
                // before the mode-specific handling.
                ((TaskExecutor.ModuleTaskRunner) scheduler).execute(new TaskExecutor.ModuleInitTask(helper::resetSendingToNotSent), false);
                // Ordinal 0 discards the reports. Ordinal 2 retries once through send in SINGLE
                // mode if that mode is enabled, else discards if DISCARD is enabled. Every other
                // case stops after the reset.
                switch (mode.ordinal()) {
                    case 0: {
                        BusEvent event = new DiscardReportsEvent();
                        event.publish();
                        break;
                    }
                    case 2:
                        if (VelreTiaReporter.this.configuration.hasModeEnabled("SINGLE")) {
                            // The retry reuses the same scheduler and force flag, and queues a new
                            // build.
                            VelreTiaReporter.this.send(scheduler, force, ReportBuilder.MODE.SINGLE);
                        } else if (VelreTiaReporter.this.configuration.hasModeEnabled("DISCARD")) {
                            BusEvent event = new DiscardReportsEvent();
                            event.publish();
                        }
                        break;
                }
            }
        };

        // The scheduler must be a TaskExecutor.ModuleTaskRunner; any other type throws
        // ClassCastException, and null fails on the next line.
        TaskExecutor.ModuleTaskRunner taskRunner = (TaskExecutor.ModuleTaskRunner) scheduler;
        Objects.requireNonNull(taskRunner);

        DeliveryTimer timer = DeliveryTimer.forName("ModuleTaskExecutor");
        // Timing starts before the callback is queued, so queue wait is included.
        timer.startTiming("ModuleTaskExecutor", callback);

        taskRunner.execute(callback, true);
    }
}
