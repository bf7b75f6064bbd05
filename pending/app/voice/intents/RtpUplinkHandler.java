package app.voice.intents;

import android.content.Intent;

import app.datacollection.DaoProvider;
import com.valsaro.coverage.jaldelix.voice.data.BaseVoiceIntent;
import com.valsaro.coverage.jaldelix.voice.data.VoiceCallPhoneRTPULStat;
import storage.DaoKeyFactory;
import diagnostics.StatusHelper.ParseUtil;

/**
 * Stores uplink RTP statistics; this mirrors the downlink handler with Uplink keys.
 */
public class RtpUplinkHandler extends VoiceIntentHandler {

	public RtpUplinkHandler(DaoProvider dbHelper) {
		super(dbHelper, DaoKeyFactory.forClass(VoiceCallPhoneRTPULStat.class));
	}

	@Override
	public BaseVoiceIntent parseIntent(Intent intent, long receivedTimestamp) {
		VoiceCallPhoneRTPULStat phoneRtpUl = new VoiceCallPhoneRTPULStat(receivedTimestamp);
		// Each value goes through ParseUtil.parseDouble, the same as in the downlink handler.
		phoneRtpUl.setLossRate(ParseUtil.parseDouble(intent.getStringExtra("RTPUplinkStatusLossRate")));
		phoneRtpUl.setDelay(ParseUtil.parseDouble(intent.getStringExtra("RTPUplinkStatusDelay")));
		phoneRtpUl.setJitter(ParseUtil.parseDouble(intent.getStringExtra("RTPUplinkStatusJitter")));
		phoneRtpUl.setMeasuredPeriod(ParseUtil.parseDouble(intent.getStringExtra("RTPUplinkStatusMeasuredPeriod")));
		return phoneRtpUl;
	}
}
