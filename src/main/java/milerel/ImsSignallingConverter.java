/*
 * Copies a stored IMS signalling message into its report entry field by field, then adds the
 * common event data built by the base class.
 */
package milerel;

import com.valsaro.coverage.jaldelix.voice.data.VoiceCallImsSignallingMessage;
import com.valsaro.coverage.velretia.report.event.jaldelix.voice.data.VoiceCallImsSignallingMessageEntryData;

import app.datacollection.DaoProvider;
import storage.DaoKeyFactory;

public class ImsSignallingConverter extends VoiceIntentConverter<VoiceCallImsSignallingMessageEntryData, VoiceCallImsSignallingMessage> {
    public ImsSignallingConverter(DaoProvider databaseHelper) {
        super(DaoKeyFactory.of(VoiceCallImsSignallingMessage.class), databaseHelper);
    }

    @Override
    public VoiceCallImsSignallingMessageEntryData convert(VoiceCallImsSignallingMessage voiceCallImsSignalingMessage) {
        VoiceCallImsSignallingMessageEntryData entryData = new VoiceCallImsSignallingMessageEntryData();
        entryData.setMessageCallId(voiceCallImsSignalingMessage.getMessageCallId());
        String messageOrigin = voiceCallImsSignalingMessage.getMessageOrigin();
        // The origin is the only field mapped through an enum, and it is upper-cased first. A null
        // value, or an IllegalArgumentException from fromValue, leaves the origin unset while the
        // rest of the entry is still returned, so a bad origin does not drop the whole message.
        if (messageOrigin != null) {
            try {
                entryData.setMessageOrigin(VoiceCallImsSignallingMessageEntryData.MessageOrigin.fromValue(messageOrigin.toUpperCase()));
            } catch (IllegalArgumentException ignored) {
            }
        }
        entryData.setMessageLine1(voiceCallImsSignalingMessage.getMessageLine1());
        entryData.setMessageCseq(voiceCallImsSignalingMessage.getMessageCseq());
        entryData.setMessageReason(voiceCallImsSignalingMessage.getMessageReason());
        entryData.setMessageSDP(voiceCallImsSignalingMessage.getMessageSdp());
        entryData.setEventInfo(buildCommonData(voiceCallImsSignalingMessage));
        return entryData;
    }
}
