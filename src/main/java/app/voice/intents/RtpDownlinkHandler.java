/*
 * Reads RTP downlink loss rate, delay, jitter and measured period from extras into a
 * VoiceCallPhoneRTPDLStat. processIntent stamps the record with the parsed oemIntentTimestamp,
 * links it to the call's session and saves it.
 */
package app.voice.intents;

import android.content.Intent;

import app.datacollection.DaoProvider;
import com.valsaro.coverage.jaldelix.voice.data.BaseVoiceIntent;
import com.valsaro.coverage.jaldelix.voice.data.VoiceCallPhoneRTPDLStat;
import storage.DaoKeyFactory;
import diagnostics.StatusHelper.NumberParser;

public class RtpDownlinkHandler extends VoiceIntentHandler {

	public RtpDownlinkHandler(DaoProvider dbHelper) {
		super(dbHelper, DaoKeyFactory.forClass(VoiceCallPhoneRTPDLStat.class));
	}

	@Override
	public BaseVoiceIntent parseIntent(Intent intent, long receivedTimestamp) {
		VoiceCallPhoneRTPDLStat phoneRtpDl = new VoiceCallPhoneRTPDLStat(receivedTimestamp);
		// Each value goes through NumberParser.parseDouble. How a missing or malformed string is
		// handled depends on that helper.
		phoneRtpDl.setLossRate(NumberParser.parseDouble(intent.getStringExtra("RTPDownlinkStatusLossRate")));
		// All four keys share the "RTPDownlinkStatus" prefix. The uplink handler reads the same
		// four fields under "RTPUplinkStatus", so a field added to one handler has a counterpart
		// to add in the other.
		phoneRtpDl.setDelay(NumberParser.parseDouble(intent.getStringExtra("RTPDownlinkStatusDelay")));
		phoneRtpDl.setJitter(NumberParser.parseDouble(intent.getStringExtra("RTPDownlinkStatusJitter")));
		phoneRtpDl.setMeasuredPeriod(NumberParser.parseDouble(intent.getStringExtra("RTPDownlinkStatusMeasuredPeriod")));
		return phoneRtpDl;
	}
}
