/*
 * Builds a VoiceCallAppTriggered record from an intent that names the app which started a call,
 * looking the app up by package name through the AppIdentifierModel DAO. processIntent in
 * VoiceIntentHandler then links the record to its voice session and stores it under the
 * VoiceCallAppTriggered key given here.
 */
package app.voice.intents;

import android.content.Intent;

import app.datacollection.DaoProvider;
import appidentifier.AppIdentifierModule;
import com.valsaro.coverage.jaldelix.voice.data.BaseVoiceIntent;
import com.valsaro.coverage.jaldelix.voice.data.VoiceCallAppTriggered;
import com.valsaro.coverage.velretia.appidentifier.AppIdentifierModel;
import storage.DaoKeyFactory;

import java.sql.SQLException;

public class AppTriggeredHandler extends VoiceIntentHandler {

	public AppTriggeredHandler(DaoProvider dbHelper) {
		super(dbHelper, DaoKeyFactory.forClass(VoiceCallAppTriggered.class));

	}

	@Override
	public BaseVoiceIntent parseIntent(Intent intent, long receivedTimestamp) {
		VoiceCallAppTriggered appTriggered = new VoiceCallAppTriggered(receivedTimestamp);

		// A database error and an unknown package both give the same result: the record is
		// returned without an app identifier, and the intent is not rejected.
		try {
			String packageName = intent.getStringExtra("ApplicationPackageName");
			AppIdentifierModel appIdentifier = AppIdentifierModule.findByPackageName(dbHelper.getDao(DaoKeyFactory.forClass(AppIdentifierModel.class)),
																					 packageName);
			if (appIdentifier != null) {
				appTriggered.setAppIdentifier(appIdentifier);
			}
		}
		catch (SQLException ignore) {
		}

		return appTriggered;
	}
}
