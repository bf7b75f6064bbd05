/*
 * Maps a stored voice call setting to its report entry. Each of the five text fields is optional
 * and independent: a null value is skipped, and a value that fromValue rejects with
 * IllegalArgumentException is dropped silently, so the entry is still produced with the other
 * fields set. The WFC preference first passes through two alias groups, so several spellings reach
 * the enum as one value.
 */
package milerel;

import com.valsaro.coverage.jaldelix.voice.data.VoiceCallSetting;
import com.valsaro.coverage.velretia.report.event.jaldelix.voice.data.VoiceCallSettingEntryData;

import app.diagnostics5.AliasGroup;
import app.datacollection.DaoProvider;
import storage.DaoKeyFactory;

import java.util.Arrays;
import java.util.List;

public class VoiceSettingConverter extends VoiceIntentConverter<VoiceCallSettingEntryData, VoiceCallSetting> {
    /**
     * The group's primary is the string form of the WFCPreference constant; the static block below
     * fills secondary with the spellings that get rewritten to it.
     */
    public static final AliasGroup wifiPreferenceAliases = new AliasGroup(VoiceCallSettingEntryData.WFCPreference.WIFIPREFFERED.toString());

    public static final AliasGroup cellularPreferenceAliases = new AliasGroup(VoiceCallSettingEntryData.WFCPreference.CELLULAREPREFERRED.toString());

    // Alternative spellings that map to each group's output value
    static {
        ((List) wifiPreferenceAliases.secondary).addAll(Arrays.asList(new String[]{"WIFIPREFFERRED", "WIFIPREFFERED", "WIFIPREFERRED"}));
        ((List) cellularPreferenceAliases.secondary).addAll(Arrays.asList(new String[]{"CELLULAREPREFERRED", "CELLULAREPREFERED", "CELLULARPREFERRED", "CELLULARPREFERED"}));
    }

    public VoiceSettingConverter(DaoProvider databaseHelper) {
        super(DaoKeyFactory.of(VoiceCallSetting.class), databaseHelper);
    }

    @Override
    public VoiceCallSettingEntryData convert(VoiceCallSetting voiceCallSetting) {
        VoiceCallSettingEntryData settingEntryData = new VoiceCallSettingEntryData();
        String volte = voiceCallSetting.getVolte();
        if (volte != null) {
            try {
                settingEntryData.setVolte(VoiceCallSettingEntryData.Volte.fromValue(volte.toUpperCase()));
            } catch (IllegalArgumentException ignored) {
            }
        }
        String wfc = voiceCallSetting.getWfc();
        if (wfc != null) {
            try {
                settingEntryData.setWFC(VoiceCallSettingEntryData.WFC.fromValue(wfc.toUpperCase()));
            } catch (IllegalArgumentException ignored) {
            }
        }
        String simVolte = voiceCallSetting.getSimVolte();
        if (simVolte != null) {
            try {
                settingEntryData.setSIMVolte(VoiceCallSettingEntryData.SIMVolte.fromValue(simVolte.toUpperCase()));
            } catch (IllegalArgumentException ignored) {
            }
        }
        String simWfc = voiceCallSetting.getSimWfc();
        if (simWfc != null) {
            try {
                settingEntryData.setSIMWFC(VoiceCallSettingEntryData.SIMWFC.fromValue(simWfc.toUpperCase()));
            } catch (IllegalArgumentException ignored) {
            }
        }
        String wfcPreference = voiceCallSetting.getWfcPreference();
        if (wfcPreference != null) {
            try {
                AliasGroup wifiAliases = wifiPreferenceAliases;
                // Matching is exact and case-sensitive and runs before toUpperCase, so only the
                // upper-case spellings in the lists are rewritten. For example, "WIFIPREFERRED"
                // becomes the primary, while "wifipreferred" reaches fromValue as its plain
                // upper-cased text.
                if (((List) wifiAliases.secondary).contains(wfcPreference)) {
                    wfcPreference = (String) wifiAliases.primary;
                }
                AliasGroup cellularAliases = cellularPreferenceAliases;
                if (((List) cellularAliases.secondary).contains(wfcPreference)) {
                    wfcPreference = (String) cellularAliases.primary;
                }
                settingEntryData.setWFCPreference(VoiceCallSettingEntryData.WFCPreference.fromValue(wfcPreference.toUpperCase()));
            } catch (IllegalArgumentException ignored) {
            }
        }
        // Event info is attached last and outside every try block, so an exception from
        // buildCommonData is not caught here and passes to the caller.
        settingEntryData.setEventInfo(buildCommonData(voiceCallSetting));
        return settingEntryData;
    }
}
