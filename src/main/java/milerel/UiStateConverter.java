/*
 * Turns a stored UI call state into its report entry: the state text is upper-cased, matched to
 * the UICallState enum, and the common event data is attached.
 */
package milerel;

import com.valsaro.coverage.jaldelix.voice.data.UiCallState;
import com.valsaro.coverage.velretia.report.event.jaldelix.voice.data.VoiceCallUiStateEntryData;

import app.datacollection.DaoProvider;
import storage.DaoKeyFactory;

public class UiStateConverter extends VoiceIntentConverter<VoiceCallUiStateEntryData, UiCallState> {

    public UiStateConverter(DaoProvider databaseHelper) {
        super(DaoKeyFactory.of(UiCallState.class), databaseHelper);
    }

    @Override
    public VoiceCallUiStateEntryData convert(UiCallState uiCallState) {
        VoiceCallUiStateEntryData uiStateEntryData = new VoiceCallUiStateEntryData();
        String callState = uiCallState.getCallState();
        // A null state leaves the field unset and the entry is still produced, unlike
        // DetailedStateConverter, which rejects it.
        if (callState != null) {
            uiStateEntryData.setUICallState(VoiceCallUiStateEntryData.UICallState.fromValue(callState.toUpperCase()));
        }
        uiStateEntryData.setEventInfo(buildCommonData(uiCallState));
        return uiStateEntryData;
    }
}
