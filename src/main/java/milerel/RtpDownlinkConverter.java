/*
 * Copies downlink RTP statistics from a stored record into its report entry without converting
 * them. Loss rate, delay, jitter and measured period pass straight from the getters to the
 * setters, followed by the common event data from buildCommonData.
 */
package milerel;

import com.valsaro.coverage.jaldelix.voice.data.VoiceCallPhoneRTPDLStat;
import com.valsaro.coverage.velretia.report.event.jaldelix.voice.data.VoiceCallPhoneRTPDLStatEntryData;

import app.datacollection.DaoProvider;
import storage.DaoKeyFactory;

public class RtpDownlinkConverter extends VoiceIntentConverter<VoiceCallPhoneRTPDLStatEntryData, VoiceCallPhoneRTPDLStat> {

    public RtpDownlinkConverter(DaoProvider databaseHelper) {
        super(DaoKeyFactory.of(VoiceCallPhoneRTPDLStat.class), databaseHelper);
    }

    @Override
    public VoiceCallPhoneRTPDLStatEntryData convert(VoiceCallPhoneRTPDLStat voiceCallPhoneRTPDLStat) {
        VoiceCallPhoneRTPDLStatEntryData entryData = new VoiceCallPhoneRTPDLStatEntryData();
        entryData.setLossRate(voiceCallPhoneRTPDLStat.getLossRate());
        entryData.setDelay(voiceCallPhoneRTPDLStat.getDelay());
        entryData.setJitter(voiceCallPhoneRTPDLStat.getJitter());
        entryData.setMeasuredPeriod(voiceCallPhoneRTPDLStat.getMeasuredPeriod());
        entryData.setEventInfo(buildCommonData(voiceCallPhoneRTPDLStat));
        return entryData;
    }
}
