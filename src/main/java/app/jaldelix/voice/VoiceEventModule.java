/*
 * Stores voice-call diagnostic intents through per-action handlers and closes voice sessions, both
 * on an end-call intent and on a 24-hour timeout sweep. It also attaches voice location updates to
 * stored reports. configureSubscriptions registers the intent actions, the queued location event
 * and the timeout that later arrive as Events. handleLocationEvent and handleStatusEvent then
 * process those Events, and every persistence step goes through the DaoProvider passed with the
 * event. The constructor pulls its collaborators from the shared application component.
 * configureListeners declares the data classes the module stores.
 */
package app.jaldelix.voice;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.datacollection.DaoProvider;
import app.datacollection.DataTypeRegistrar;
import app.datacollection.ModuleEventSender;
import app.datacollection.ModuleRegistration;
import app.jaldelix.JaldeLixReportManager;
import app.jaldelix.HsReportTypeRegistry;
import app.voice.intents.AppTriggeredHandler;
import app.voice.intents.CallSettingHandler;
import app.voice.intents.CallStateIntentHandler;
import app.voice.intents.ImsSignallingHandler;
import app.voice.intents.RtpDownlinkHandler;
import app.voice.intents.RtpUplinkHandler;
import app.voice.intents.UiCallStateHandler;
import jaldelix.LocationUpdateEvent;
import jaldelix.LocationUpdateHandler;
import permissions.PermissionChecker;
import storage.DaoKeyFactory;
import logging.Logger2;
import unnamed.StringBuilders;

import android.content.Context;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.valsaro.coverage.jaldelix.JaldeLixModule;
import com.valsaro.coverage.jaldelix.MissingExtrasException;
import com.valsaro.coverage.jaldelix.voice.data.CommonVoiceData;
import com.valsaro.coverage.jaldelix.voice.data.DetailedCallState;
import com.valsaro.coverage.jaldelix.voice.data.RadioBearerHandoverState;
import com.valsaro.coverage.jaldelix.voice.data.UiCallState;
import com.valsaro.coverage.jaldelix.voice.data.VoiceCallAppTriggered;
import com.valsaro.coverage.jaldelix.voice.data.VoiceCallImsSignallingMessage;
import com.valsaro.coverage.jaldelix.voice.data.VoiceCallPhoneRTPDLStat;
import com.valsaro.coverage.jaldelix.voice.data.VoiceCallPhoneRTPULStat;
import com.valsaro.coverage.jaldelix.voice.data.VoiceCallSetting;
import com.valsaro.coverage.jaldelix.voice.data.VoiceSession;
import com.valsaro.coverage.frameworks.datacollection.Event;
import com.valsaro.coverage.frameworks.datacollection.ModuleId;
import com.valsaro.coverage.frameworks.datacollection.Timeout;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashSet;

public class VoiceEventModule extends JaldeLixModule {
    /**
     * Closes voice sessions; used both by the CallID-driven close and by the timeout sweep.
     */
    public JaldeLixReportManager callEndHandler;
    /**
     * Writes a location update onto the stored report type chosen from the event's action.
     */
    public LocationUpdateHandler locationHandler;

    public VoiceEventModule(PermissionChecker permissionChecker, Context context) {
        super(permissionChecker, context);
        // The shared component must already be set; two inherited fields, configurationManager and
        // locationFacade, are filled here as well.
        AppComponent comp = (AppComponent)AppComponentHolder.instance.component;
        this.configurationManager = comp.createBatteryMonitor();
        this.locationFacade = comp.ticketProvider.get();
        this.callEndHandler = comp.createLogSink();
        this.locationHandler = comp.formatterProvider.get();
    }

    @Override
    public void handleLocationEvent(Event event, DaoProvider daoProvider) {
        try {
            // Every delivered action is logged before dispatch, handled or not.
            String message = StringBuilders.newBuilder("Intent with action: ").append(event.intent.getAction()).append(" delivered").toString();
            Object[] args = new Object[0];
            Logger2.Dispatcher logger = Logger2.instance;
            logger.log(message, args);

            try {
                // A new handler is built for each event and receives the module context, the
                // intent and the event timestamp.
                switch(event.intent.getAction()) {
                    // Detailed call state and radio bearer handover share CallStateIntentHandler;
                    // the second argument, 0 here and 1 below, selects which kind it records.
                    case "diagandroid.phone.detailedCallState":
                        (new CallStateIntentHandler(daoProvider, 0)).processIntent(this.context, event.intent, event.timestamp);
                        break;
                    case "diagandroid.phone.imsSignallingMessage":
                        (new ImsSignallingHandler(daoProvider)).processIntent(this.context, event.intent, event.timestamp);
                        break;
                    case "diagandroid.phone.RTPULStat":
                        (new RtpUplinkHandler(daoProvider)).processIntent(this.context, event.intent, event.timestamp);
                        break;
                    case "diagandroid.phone.AppTriggeredCall":
                        (new AppTriggeredHandler(daoProvider)).processIntent(this.context, event.intent, event.timestamp);
                        break;
                    case "diagandroid.phone.RTPDLStat":
                        (new RtpDownlinkHandler(daoProvider)).processIntent(this.context, event.intent, event.timestamp);
                        break;
                    case "diagandroid.phone.UICallState":
                        (new UiCallStateHandler(daoProvider)).processIntent(this.context, event.intent, event.timestamp);
                        break;
                    case "diagandroid.phone.VoiceRadioBearerHandoverState":
                        (new CallStateIntentHandler(daoProvider, 1)).processIntent(this.context, event.intent, event.timestamp);
                        break;
                    case "diagandroid.phone.CallSetting":
                        (new CallSettingHandler(daoProvider)).processIntent(this.context, event.intent, event.timestamp);
                        break;
                    // Closes the stored session whose CallId column equals the intent's CallID
                    // extra, stamped with the event time.
                    case "END_CALL_THRESHOLD": {
                        JaldeLixReportManager reportManager = this.callEndHandler;
                        long timestamp = event.timestamp;
                        String callId = event.intent.getStringExtra("CallID");
                        // The MissingExtrasException is swallowed by the inner catch, so an
                        // end-call intent without CallID is dropped without closing anything.
                        if (callId == null) {
                            throw new MissingExtrasException("CallID");
                        }
                        Dao dao = daoProvider.getDao(DaoKeyFactory.create(VoiceSession.class));
                        // queryForFirst returns null when no session has that CallId, and that
                        // null is passed on as the session.
                        reportManager.closeVoiceSession(daoProvider, dao,
                                (VoiceSession) dao.queryBuilder().where().eq("CallId", callId).queryForFirst(),
                                timestamp);
                        break;
                    }
                    case "VOICE_LOCATION_UPDATED_EVENT": {
                        // Location events of any type other than VOICE are left to other modules.
                        LocationUpdateEvent locationEvent = LocationUpdateEvent.fromIntent(event.intent);
                        if (!locationEvent.type.equals(JaldeLixModule.Type.VOICE)) {
                            break;
                        }

                        // The event's action names the stored report class; an unregistered name
                        // means no location is applied.
                        Class reportClass = HsReportTypeRegistry.typeNameToClass.get(locationEvent.action);
                        if (reportClass != null) {
                            this.locationHandler.applyLocation(locationEvent, DaoKeyFactory.create(reportClass), daoProvider);
                        }
                        break;
                    }
                    default:
                        // Unknown actions are only logged, not treated as errors.
                        logger.log("Action not handled by Echo Locate Voice: %s", new Object[]{event.intent.getAction()});
                        break;
                }
            } catch (MissingExtrasException missingExtras) {
                // Intents without the required extras are ignored.
            }
        } catch (Throwable thrown) {
            // Any other Throwable, including SQLException from the DAO calls, is rethrown
            // unchanged through sneakyThrow, so this method needs no throws clause.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void handleStatusEvent(Event event, DaoProvider daoProvider) throws SQLException {
        // Only the 24-hour timeout starts the sweep; any other timeout does nothing.
        if (Timeout.TWENTY_FOUR_HOURS_WAKEFUL_MODIFIABLE.equals(event.timeout)) {
            JaldeLixReportManager reportManager = this.callEndHandler;
            long timestamp = event.timestamp;
            Dao dao = daoProvider.getDao(DaoKeyFactory.create(VoiceSession.class));
            QueryBuilder builder = dao.queryBuilder();
            Where where = builder.where();
            // Sessions older than 24 hours that never ended
            where.lt("timestamp", timestamp - 86400000L).and().eq("ended", false);
            // The iterator keeps a database cursor open until closeQuietly in finally, which runs
            // even if closing a session throws.
            CloseableIterator iterator = dao.iterator(builder.prepare());

            try {
                while(iterator.hasNext()) {
                    VoiceSession session = (VoiceSession)iterator.next();
                    // Each stale session is closed with the sweep's timestamp, not a time of its
                    // own.
                    reportManager.closeVoiceSession(daoProvider, dao, session, timestamp);
                }
            } finally {
                iterator.closeQuietly();
            }

        }
    }

    @Override
    public ModuleId getModuleId() {
        return ModuleId.ECHO_LOCATE_VOICE;
    }

    @Override
    public void configureSubscriptions(ModuleRegistration registration) {
        // These nine actions match the explicit switch cases; the location event is registered
        // apart through sendAndQueue, with the 24-hour timeout after it.
        HashSet<String> actions = new HashSet<>();
        actions.add("diagandroid.phone.detailedCallState");
        actions.add("diagandroid.phone.AppTriggeredCall");
        actions.add("diagandroid.phone.CallSetting");
        actions.add("diagandroid.phone.imsSignallingMessage");
        actions.add("diagandroid.phone.RTPDLStat");
        actions.add("diagandroid.phone.RTPULStat");
        actions.add("diagandroid.phone.UICallState");
        actions.add("diagandroid.phone.VoiceRadioBearerHandoverState");
        actions.add("END_CALL_THRESHOLD");
        ((ModuleEventSender)registration).sendIntents(actions);
        ((ModuleEventSender)registration).sendAndQueue(Collections.singletonList("VOICE_LOCATION_UPDATED_EVENT"));
        ((ModuleEventSender)registration).sendTimeout(Timeout.TWENTY_FOUR_HOURS_WAKEFUL_MODIFIABLE);
    }

    @Override
    public void configureListeners(DataTypeRegistrar registrar) {
        // Raw set of DAO keys for the ten voice data classes this module writes.
        HashSet dataTypes = new HashSet();
        dataTypes.add(DaoKeyFactory.create(CommonVoiceData.class));
        dataTypes.add(DaoKeyFactory.create(DetailedCallState.class));
        dataTypes.add(DaoKeyFactory.create(RadioBearerHandoverState.class));
        dataTypes.add(DaoKeyFactory.create(UiCallState.class));
        dataTypes.add(DaoKeyFactory.create(VoiceCallAppTriggered.class));
        dataTypes.add(DaoKeyFactory.create(VoiceCallImsSignallingMessage.class));
        dataTypes.add(DaoKeyFactory.create(VoiceCallPhoneRTPDLStat.class));
        dataTypes.add(DaoKeyFactory.create(VoiceCallPhoneRTPULStat.class));
        dataTypes.add(DaoKeyFactory.create(VoiceCallSetting.class));
        dataTypes.add(DaoKeyFactory.create(VoiceSession.class));
        registrar.registerDataTypes(dataTypes);
    }

    /**
     * No start-up work; sessions are only closed through events.
     */
    @Override
    public void onModuleStart(DaoProvider daoProvider) {
    }

    @Override
    public void onConfigurationUpdated(DaoProvider daoProvider) {
    }

    @Override
    public boolean isEnabled() {
        // Enabled when either the general flag or the voice-specific flag is on.
        return JaldeLixModule.configuration.isJaldeLixEnabled() || JaldeLixModule.configuration.isJaldeLixVoiceEnabled();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original Throwable leaves as it is,
        // checked or not, and the method never returns normally.
        throw (T) thrown;
    }
}
