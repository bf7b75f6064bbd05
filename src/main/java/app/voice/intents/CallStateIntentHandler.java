/*
 * Maps call-state intents to one of two records, chosen by variant: variant 0 gives a
 * DetailedCallState and variant 1 gives a RadioBearerHandoverState. The constructor picks the
 * matching DAO key, and processIntent stores the record through that key. When a detailed state
 * reports the call as ended, the handler also schedules an END_CALL_THRESHOLD broadcast one minute
 * later, carrying the intent's extras.
 */
package app.voice.intents;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import app.alarm.AlarmScheduler;
import app.datacollection.DaoProvider;
import app.jaldelix.voice.IntentExtras;
import com.valsaro.coverage.jaldelix.voice.data.BaseVoiceIntent;
import com.valsaro.coverage.jaldelix.voice.data.DetailedCallState;
import com.valsaro.coverage.jaldelix.voice.data.RadioBearerHandoverState;
import com.valsaro.coverage.issueassist.oem.CallState;
import storage.DaoKeyFactory;
import logging.Logger2;

public class CallStateIntentHandler extends VoiceIntentHandler {

	/*
	 * 0: The intent will be mapped into DetailedCallState. 1: The intent will
	 * be mapped into RadioBearerHandoverState.
	 */
	public final int variant;

	public CallStateIntentHandler(DaoProvider dbHelper, int variant) {
		// This key has to agree with the type that parseIntent returns for the same variant,
		// because processIntent counts and saves records through it.
		super(dbHelper, (variant != 1) ? DaoKeyFactory.forClass(DetailedCallState.class)
				: DaoKeyFactory.forClass(RadioBearerHandoverState.class));
		this.variant = variant;
	}

	@Override
	public BaseVoiceIntent parseIntent(Intent intent, long receivedTimestamp) {
		switch (variant) {
			case 0: {
				DetailedCallState callState = new DetailedCallState(receivedTimestamp);
				String callStateTxt = intent.getStringExtra("CallState");
				callState.setCallState(callStateTxt);
				callState.setCallCode(intent.getStringExtra("CallCode"));
				// The match is case-insensitive, so "ended" also schedules the broadcast. A
				// missing CallState extra does not, because equalsIgnoreCase returns false for
				// null.
				if (CallState.ENDED.name().equalsIgnoreCase(callStateTxt)) {
					Logger2.LOGGER.log("Call ENDED extra found for VoiceSession id: " + intent.getStringExtra("CallID"));

					IntentExtras intentExtras = new IntentExtras(intent);
					Logger2.LOGGER.log("Voice Session closing scheduled");
					Intent voiceCallEndIntent = new Intent("END_CALL_THRESHOLD");
					voiceCallEndIntent.putExtras(intentExtras.extras);

					AlarmScheduler scheduler = intentExtras.alarmScheduler;
					Context context = intentExtras.context;
					long delay = 60000L; // 1min

					// Uses the elapsed-realtime clock, so a wall-clock change cannot move the
					// alarm. For example, at elapsedRealtime 500000 ms the alarm fires at 560000
					// ms, and the WAKEUP type wakes the device to deliver it.
					long scheduledTime = SystemClock.elapsedRealtime() + delay;
					// Each ended call gets a new nextInt() request code. Distinct codes give
					// separate PendingIntents, so FLAG_UPDATE_CURRENT does not overwrite the
					// extras of an earlier pending alarm.
					int requestCode = IntentExtras.random.nextInt();
					PendingIntent pendingIntent = PendingIntent.getBroadcast(intentExtras.context,
																			 requestCode,
																			 voiceCallEndIntent,
																			 PendingIntent.FLAG_UPDATE_CURRENT
																			 | PendingIntent.FLAG_IMMUTABLE);
					scheduler.getAlarmManager(context).setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, scheduledTime, pendingIntent);
				}
				return callState;
			}
			default: {
				RadioBearerHandoverState bearerHandoverState = new RadioBearerHandoverState(receivedTimestamp);
				bearerHandoverState.setBearerHandoverState(intent.getStringExtra("VoiceRadioBearerHandoverState"));
				return bearerHandoverState;
			}
		}
	}
}
