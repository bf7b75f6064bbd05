/*
 * Runs the shared pipeline for voice intents. A subclass's parseIntent builds the typed record;
 * processIntent then attaches it to a VoiceSession found or created by CallID, numbers it within
 * that session, adds network, cell and location data, and saves both the session and the record.
 * Subclasses supply only the DAO key for their record type and the mapping from extras to fields.
 * Any exception raised along the way leaves processIntent unchecked and unwrapped.
 */
package app.voice.intents;

import android.content.Context;
import android.content.Intent;
import android.location.Location;


import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.datacollection.DaoProvider;
import app.jaldelix.JaldeLixReportManager;
import app.receiver.ReceiverComponent;
import com.j256.ormlite.dao.Dao;
import com.valsaro.coverage.jaldelix.JaldeLixIntentHandler;
import com.valsaro.coverage.jaldelix.JaldeLixModule;
import com.valsaro.coverage.jaldelix.MissingExtrasException;
import com.valsaro.coverage.jaldelix.voice.data.BaseVoiceIntent;
import com.valsaro.coverage.jaldelix.voice.data.CommonVoiceData;
import com.valsaro.coverage.jaldelix.voice.data.VoiceSession;
import com.valsaro.coverage.frameworks.data.CallInfoData;
import com.valsaro.coverage.frameworks.tmocommons.system.SoftwareVersionUtil;
import storage.DaoKeyFactory;
import diagnostics.StatusHelper.NumberParser;
import jaldelix.LocationStatus;
import logging.Logger2;

import java.util.List;

public abstract class VoiceIntentHandler<T extends BaseVoiceIntent> extends JaldeLixIntentHandler {

	public DaoProvider dbHelper;
	/**
	 * DAO key for T. processIntent uses it both to count earlier records of this type and to save
	 * the new one.
	 */
	public DaoKeyFactory<T> entityType;

	public VoiceIntentHandler(DaoProvider dbHelper, DaoKeyFactory<T> entityType) {
		this.dbHelper = dbHelper;
		this.entityType = entityType;
	}

	@Override
	public JaldeLixModule.Type getType() {
		return JaldeLixModule.Type.VOICE;
	}

	/**
	 * Receives the timestamp parsed from oemIntentTimestamp and returns a new, unsaved record. It
	 * runs before the CallID and CallNumber checks.
	 */
	public abstract T parseIntent(Intent intent, long timestamp);

	public void processIntent(Context context, android.content.Intent intent, long receivedTimeStamp) {
		try {
			// The same parse expression is reused for the new session and for the common data, so
			// the record, a newly created session and its network data all get the same time.
			long oemIntentTimestamp = NumberParser.parseLong(intent.getStringExtra("oemIntentTimestamp"), receivedTimeStamp);
			T voiceData = parseIntent(intent, oemIntentTimestamp);
			Dao<T, ?> voiceDao = dbHelper.getDao(entityType);

			// Verify CallID and get voice session
			String callId = intent.getStringExtra("CallID");
			// parseIntent has already run at this point. Its side effects, such as the end-call
			// alarm in CallStateIntentHandler, therefore happen even when a missing extra rejects
			// the intent here.
			if (callId == null) {
				throw new MissingExtrasException("CallID");
			}
			String callNumber = intent.getStringExtra("CallNumber");
			if (callNumber == null) {
				throw new MissingExtrasException("CallNumber");
			}
			VoiceSession voiceSession = null;

			Dao<VoiceSession, Long> voiceSessionDao = dbHelper.getDao(DaoKeyFactory.forClass(VoiceSession.class));
			List<VoiceSession> voiceSessions = voiceSessionDao.queryBuilder().where().eq("CallId", callId).query();

			// With no match a new session is built and filled with device and network details;
			// with one match that session is reused. More than one match throws, because the
			// sequence count and the save below rely on one session per CallID.
			if (voiceSessions.isEmpty()) {
				voiceSession = new VoiceSession(NumberParser.parseLong(intent.getStringExtra("oemIntentTimestamp"),
																	receivedTimeStamp));
				voiceSession.setCallId(callId);
				voiceSession.setCallNumber(callNumber);

				// Add device info to voice session
				voiceSession.setMake(android.os.Build.MANUFACTURER);
				voiceSession.setModel(android.os.Build.MODEL);

				// Add software version to voice session
				AppComponent components = ((AppComponent) (AppComponentHolder.getInstance(context).component));
				SoftwareVersionUtil softwareVersionUtil = components.softwareVersionProvider.get();
				softwareVersionUtil.initialize(kotlinx.coroutines.Dispatchers.getIO(), new ReceiverComponent(null));
				voiceSession.setSoftwareVersion(softwareVersionUtil.getStorage().getValue());

				// Add mcc, mnc to voice session
				CallInfoData callInfoData = repository.getCallInfo();
				if (callInfoData != null) {
					voiceSession.setMcc(callInfoData.getMcc());
					// Left-pad the mnc with zeros
					String mnc = callInfoData.getMnc();
					StringBuilder mncBuilder = new StringBuilder(mnc);
					// Pads to three digits: "26" becomes "026" and "1" becomes "001", while "260"
					// stays unchanged.
					for (int i = mncBuilder.length(); i < 3; i++) {
						mncBuilder.insert(0, "0");
					}
					voiceSession.setMnc(mncBuilder.toString());
				}
			}
			else if (voiceSessions.size() == 1) {
				voiceSession = voiceSessions.get(0);
			}
			else {
				throw new IllegalStateException("More than one voice session with the same ID");
			}

			// The count is taken before the new record is saved and only covers this handler's
			// entity type. A session's first record of a type gets 0, and with three stored
			// records the new one gets 3.
			int sequence = (int) voiceDao.queryBuilder().where().eq("voiceSessionId", voiceSession).countOf();
			Logger2.LOGGER.log("New Echo Locate intent. CallId: " + voiceSession.getCallId() + ", sequence: " + sequence + ", Action: " + intent.getAction()
					   + ", timestamp: " + voiceData.getTimestamp());
			voiceData.setSequence(sequence);
			voiceData.setVoiceSession(voiceSession);

			// Add network data to a voice data if any.
			CommonVoiceData commonVoiceData = new CommonVoiceData(NumberParser.parseLong(intent.getStringExtra("oemIntentTimestamp"), receivedTimeStamp));
			commonVoiceData.setNetworkStateType(intent.getStringExtra("VoiceAccessNetworkStateType"));
			commonVoiceData.setNetworkStateBand(intent.getStringExtra("VoiceAccessNetworkStateBand"));
			String signalSequence = intent.getStringExtra("VoiceAccessNetworkStateSignal");
			if (signalSequence != null) {
				// Only exactly eight fields are used, and index 0 is skipped. String.split drops
				// trailing empty strings, so "a;1;2;3;4;5;6;" yields seven parts and sets none of
				// the signal values.
				String[] signals = signalSequence.split(";");
				if (signals.length == 8) {
					commonVoiceData.setRssi(signals[1]);
					commonVoiceData.setRscp(signals[2]);
					commonVoiceData.setEcio(signals[3]);
					commonVoiceData.setRspr(signals[4]);
					commonVoiceData.setRsrq(signals[5]);
					commonVoiceData.setSinr(signals[6]);
					commonVoiceData.setSnr(signals[7]);
				}
			}
			CallInfoData callInfoData = repository.getCallInfo();
			if (callInfoData != null) {
				commonVoiceData.setCellId(callInfoData.getCellId());
				commonVoiceData.setLocationId(callInfoData.getLac());
			}
			AppComponent components = ((AppComponent) (AppComponentHolder.getInstance(context).component));
			Location location = components.ticketProvider.get().getLocation();
			if (location != null) {
				commonVoiceData.setLocationLat(location.getLatitude());
				commonVoiceData.setLocationLong(location.getLongitude());
				commonVoiceData.setLocationAccuracy((double) location.getAccuracy());
				commonVoiceData.setLocationDelay(new JaldeLixReportManager().getTimeDifferenceSeconds(receivedTimeStamp, location));
				// A fix with no altitude stores null rather than 0.
				commonVoiceData.setLocationAltitude(location.hasAltitude() ? (float) location.getAltitude() : null);
			}
			voiceData.setCommonVoiceData(commonVoiceData);

			Double locationLat = commonVoiceData.getLocationLat();
			Double locationLong = commonVoiceData.getLocationLong();
			Double locationAccuracy = commonVoiceData.getLocationAccuracy();
			// Missing coordinates or accuracy are logged as 0.0, while the stored common data
			// keeps them null.
			logLocation(locationLat == null ? 0.0 : locationLat.doubleValue(),
						locationLong == null ? 0.0 : locationLong.doubleValue(),
						locationAccuracy == null ? 0.0 : locationAccuracy.doubleValue(),
						"commonVoiceData",
						JaldeLixLogType.DEFAULT);

			// The session is saved before the record so that the record refers to a stored
			// session. createOrUpdate covers both a newly built session and a reused one.
			dbHelper.getDao(DaoKeyFactory.forClass(VoiceSession.class)).createOrUpdate(voiceSession);
			voiceDao.createOrUpdate(voiceData);

			// Only record types implementing LocationStatus can ask for a fresh location request
			// for this action.
			if (voiceData instanceof LocationStatus) {
				LocationStatus locationStatus = (LocationStatus) voiceData;
				if (locationStatus.isRefreshLocationNeeded()) {
					locationStatus.getCause();
					requestLocation(voiceData, intent.getAction());
				}
			}
		}
		catch (Exception e) {
			// MissingExtrasException, the duplicate-session IllegalStateException and DAO errors
			// all reach the caller as the original exception.
			throw sneakyThrow(e);
		}
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
		// Generic erasure removes the cast to E at runtime, so the original throwable is thrown
		// without wrapping. The RuntimeException return type lets callers write "throw
		// sneakyThrow(e)" so the compiler sees the method end there.
		throw (E) thrown;
	}
}
