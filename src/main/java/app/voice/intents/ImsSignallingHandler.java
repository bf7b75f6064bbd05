/*
 * Fills a VoiceCallImsSignallingMessage from IMS signalling extras: call id, origin, first line,
 * CSeq, reason and SDP, all kept as strings. processIntent then attaches session and network data
 * and saves the record.
 */
package app.voice.intents;

import android.content.Intent;

import app.datacollection.DaoProvider;
import com.valsaro.coverage.jaldelix.voice.data.BaseVoiceIntent;
import com.valsaro.coverage.jaldelix.voice.data.VoiceCallImsSignallingMessage;
import storage.DaoKeyFactory;

public class ImsSignallingHandler extends VoiceIntentHandler {
	public ImsSignallingHandler(DaoProvider dbHelper) {
		super(dbHelper, DaoKeyFactory.forClass(VoiceCallImsSignallingMessage.class));
	}

	@Override
	public BaseVoiceIntent parseIntent(Intent intent, long receivedTimestamp) {
		VoiceCallImsSignallingMessage imsSignalling = new VoiceCallImsSignallingMessage(receivedTimestamp);
		imsSignalling.setMessageCallId(intent.getStringExtra("IMSSignallingMessageCallID"));
		imsSignalling.setMessageOrigin(intent.getStringExtra("IMSSignallingMessageOrigin"));
		imsSignalling.setMessageLine1(intent.getStringExtra("IMSSignallingMessageLine1"));
		// The CSeq is looked up under two spellings, in this order. The first key present wins,
		// even if its value is null, and if neither key is present the CSeq stays null. For
		// example, an intent carrying only "IMSSignallingCseq" = "2 INVITE" stores "2 INVITE".
		String[] datastringarr = new String[] {
			"IMSSignallingCSeq",
			"IMSSignallingCseq",
		};
		String cseq = null;
		for (String datastring : datastringarr) {
			if (intent.getExtras().containsKey(datastring)) {
				cseq = intent.getStringExtra(datastring);
				break;
			}
		}
		imsSignalling.setMessageCseq(cseq);
		imsSignalling.setMessageReason(intent.getStringExtra("IMSSignallingMessageReason"));
		imsSignalling.setMessageSdp(intent.getStringExtra("IMSSignallingMessageSDP"));
		return imsSignalling;
	}
}
