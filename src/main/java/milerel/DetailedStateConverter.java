/*
 * Builds the report entry for a stored detailed call state. The state text is upper-cased and
 * mapped to the CallState enum, then the call code and the common event data are copied in.
 */
package milerel;

import com.valsaro.coverage.jaldelix.voice.data.DetailedCallState;
import com.valsaro.coverage.velretia.report.event.jaldelix.voice.data.VoiceCallDetailedStateEntryData;

import app.datacollection.DaoProvider;
import storage.DaoKeyFactory;

public class DetailedStateConverter extends VoiceIntentConverter<VoiceCallDetailedStateEntryData, DetailedCallState> {
    public DetailedStateConverter(DaoProvider databaseHelper) {
        super(DaoKeyFactory.of(DetailedCallState.class), databaseHelper);
    }

    @Override
    public VoiceCallDetailedStateEntryData convert(DetailedCallState detailedCallState) {
        VoiceCallDetailedStateEntryData detailedStateEntryData = new VoiceCallDetailedStateEntryData();
        String callState = detailedCallState.getCallState();
        // A null state is not allowed here: convert throws, and queryEntries drops the record and
        // increments failureCount instead of emitting an entry without a state.
        if (callState != null) {
            detailedStateEntryData.setCallState(VoiceCallDetailedStateEntryData.CallState.fromValue(callState.toUpperCase()));
            detailedStateEntryData.setCallCode(detailedCallState.getCallCode());
            detailedStateEntryData.setEventInfo(buildCommonData(detailedCallState));
            return detailedStateEntryData;
        }
        throw new IllegalArgumentException("Null call state");
    }
}
