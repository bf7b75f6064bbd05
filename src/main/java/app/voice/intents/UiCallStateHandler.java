/*
 * Wraps the raw "UICallState" extra string in a UiCallState record. processIntent then gives it a
 * sequence number, session and network data before saving it.
 */
package app.voice.intents;

import android.content.Intent;

import app.datacollection.DaoProvider;
import com.valsaro.coverage.jaldelix.voice.data.BaseVoiceIntent;
import com.valsaro.coverage.jaldelix.voice.data.UiCallState;
import storage.DaoKeyFactory;

public class UiCallStateHandler extends VoiceIntentHandler {

	public UiCallStateHandler(DaoProvider dbHelper) {
		super(dbHelper, DaoKeyFactory.forClass(UiCallState.class));
	}

	@Override
	public BaseVoiceIntent parseIntent(Intent intent, long receivedTimestamp) {
		UiCallState uiCallState = new UiCallState(receivedTimestamp);
		uiCallState.setCallState(intent.getStringExtra("UICallState"));
		return uiCallState;
	}
}
