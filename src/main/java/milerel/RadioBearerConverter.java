/*
 * Maps a stored radio bearer handover state to its report entry. The state text is upper-cased and
 * matched to the entry's enum, then the common event data is attached.
 */
package milerel;

import com.valsaro.coverage.jaldelix.voice.data.RadioBearerHandoverState;
import com.valsaro.coverage.velretia.report.event.jaldelix.voice.data.VoiceCallRadioBearerHandoverStateEntryData;

import app.datacollection.DaoProvider;
import storage.DaoKeyFactory;

public class RadioBearerConverter extends VoiceIntentConverter<VoiceCallRadioBearerHandoverStateEntryData, RadioBearerHandoverState> {

    public RadioBearerConverter(DaoProvider databaseHelper) {
        super(DaoKeyFactory.of(RadioBearerHandoverState.class), databaseHelper);
    }

    @Override
    public VoiceCallRadioBearerHandoverStateEntryData convert(RadioBearerHandoverState radioBearerHandoverState) {
        VoiceCallRadioBearerHandoverStateEntryData handoverStateEntryData = new VoiceCallRadioBearerHandoverStateEntryData();
        String bearerHandoverState = radioBearerHandoverState.getBearerHandoverState();
        // A null state just leaves the field unset. fromValue is not wrapped in a try, so if it
        // throws IllegalArgumentException the whole record is dropped by queryEntries and counted
        // as a failure.
        if (bearerHandoverState != null) {
            handoverStateEntryData.setRadioBearerHandoverState(VoiceCallRadioBearerHandoverStateEntryData.RadioBearerHandoverState.fromValue(bearerHandoverState.toUpperCase()));
        }
        handoverStateEntryData.setEventInfo(buildCommonData(radioBearerHandoverState));
        return handoverStateEntryData;
    }
}
