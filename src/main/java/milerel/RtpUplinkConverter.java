package milerel;

import com.valsaro.coverage.jaldelix.voice.data.VoiceCallPhoneRTPULStat;
import com.valsaro.coverage.velretia.report.event.jaldelix.voice.data.VoiceCallPhoneRTPULStatEntryData;

import app.datacollection.DaoProvider;
import storage.DaoKeyFactory;

/**
 * Copies uplink RTP statistics from a stored record into its report entry without converting them.
 * It uses the same four fields as the downlink converter (loss rate, delay, jitter, measured
 * period), followed by the common event data from buildCommonData.
 */
public class RtpUplinkConverter extends VoiceIntentConverter<VoiceCallPhoneRTPULStatEntryData, VoiceCallPhoneRTPULStat> {
    public RtpUplinkConverter(DaoProvider databaseHelper) {
        super(DaoKeyFactory.of(VoiceCallPhoneRTPULStat.class), databaseHelper);
    }

    @Override
    public VoiceCallPhoneRTPULStatEntryData convert(VoiceCallPhoneRTPULStat voiceCallPhoneRTPULStat) {
        VoiceCallPhoneRTPULStatEntryData entryData = new VoiceCallPhoneRTPULStatEntryData();
        entryData.setLossRate(voiceCallPhoneRTPULStat.getLossRate());
        entryData.setDelay(voiceCallPhoneRTPULStat.getDelay());
        entryData.setJitter(voiceCallPhoneRTPULStat.getJitter());
        entryData.setMeasuredPeriod(voiceCallPhoneRTPULStat.getMeasuredPeriod());
        entryData.setEventInfo(buildCommonData(voiceCallPhoneRTPULStat));
        return entryData;
    }
}
