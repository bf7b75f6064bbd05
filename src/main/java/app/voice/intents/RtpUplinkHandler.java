/*
 * Reads RTP uplink loss rate, delay, jitter and measured period from the "RTPUplinkStatus" extras
 * into a VoiceCallPhoneRTPULStat. processIntent then gives the record its sequence number and
 * session and saves it.
 */
package app.voice.intents;

import android.content.Intent;

import app.datacollection.DaoProvider;
import com.valsaro.coverage.jaldelix.voice.data.BaseVoiceIntent;
import com.valsaro.coverage.jaldelix.voice.data.VoiceCallPhoneRTPULStat;
import storage.DaoKeyFactory;
import diagnostics.StatusHelper.NumberParser;

public class RtpUplinkHandler extends VoiceIntentHandler {

	public RtpUplinkHandler(DaoProvider dbHelper) {
		super(dbHelper, DaoKeyFactory.forClass(VoiceCallPhoneRTPULStat.class));
	}

	@Override
	public BaseVoiceIntent parseIntent(Intent intent, long receivedTimestamp) {
		// receivedTimestamp is the value processIntent parsed from oemIntentTimestamp, so the
		// record carries the time reported in the intent and not necessarily the time it was
		// received.
		VoiceCallPhoneRTPULStat phoneRtpUl = new VoiceCallPhoneRTPULStat(receivedTimestamp);
		// Each value goes through NumberParser.parseDouble, the same as in the downlink handler.
		phoneRtpUl.setLossRate(NumberParser.parseDouble(intent.getStringExtra("RTPUplinkStatusLossRate")));
		phoneRtpUl.setDelay(NumberParser.parseDouble(intent.getStringExtra("RTPUplinkStatusDelay")));
		phoneRtpUl.setJitter(NumberParser.parseDouble(intent.getStringExtra("RTPUplinkStatusJitter")));
		phoneRtpUl.setMeasuredPeriod(NumberParser.parseDouble(intent.getStringExtra("RTPUplinkStatusMeasuredPeriod")));
		return phoneRtpUl;
	}
}
