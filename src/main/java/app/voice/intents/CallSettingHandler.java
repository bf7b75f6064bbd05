/*
 * Copies five call-setting extras (VoLTE, WFC, SIM VoLTE, SIM WFC and WFC preference) unchanged
 * into a VoiceCallSetting, which the base handler then stores.
 */
package app.voice.intents;

import android.content.Intent;

import app.datacollection.DaoProvider;
import com.valsaro.coverage.jaldelix.voice.data.BaseVoiceIntent;
import com.valsaro.coverage.jaldelix.voice.data.VoiceCallSetting;
import storage.DaoKeyFactory;

public class CallSettingHandler extends VoiceIntentHandler {

	public CallSettingHandler(DaoProvider dbHelper) {
		super(dbHelper, DaoKeyFactory.forClass(VoiceCallSetting.class));
	}

	@Override
	public BaseVoiceIntent parseIntent(Intent intent, long receivedTimestamp) {
		VoiceCallSetting callSetting = new VoiceCallSetting(receivedTimestamp);
		// getStringExtra returns null for an absent key, so a setting the intent omits stays null
		// in the record.
		callSetting.setVolte(intent.getStringExtra("CallSettingVoLTE"));
		callSetting.setWfc(intent.getStringExtra("CallSettingWFC"));
		callSetting.setSimVolte(intent.getStringExtra("CallSettingSIMVoLTE"));
		callSetting.setSimWfc(intent.getStringExtra("CallSettingSIMWFC"));
		callSetting.setWfcPreference(intent.getStringExtra("CallSettingWFCPreference"));
		return callSetting;
	}
}
