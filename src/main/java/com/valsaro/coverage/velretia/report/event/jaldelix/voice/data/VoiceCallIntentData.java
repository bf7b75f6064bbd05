/*
 * Groups the per-call entry lists of a voice call in one object: app-triggered, call setting,
 * detailed call state, IMS signalling, RTP DL stat, RTP UL stat, UI call state and radio handover
 * entries. Each list starts empty, so a fresh instance serializes to eight empty arrays under
 * their snake_case keys instead of leaving them out. Getters return the live lists, so callers add
 * entries through them; setters swap in a whole list.
 */
package com.valsaro.coverage.velretia.report.event.jaldelix.voice.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.coverage.jaldelix.voice.data.VoiceCallAppTriggeredEntryData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.identity.ImeisvRecord;

public class VoiceCallIntentData extends ImeisvRecord implements Serializable {
    /**
     * This element type is imported from another package, while the entry types of the other seven
     * lists are used unqualified from this package.
     */
    @Expose
    @SerializedName("app_triggered_call_data")
    private List<VoiceCallAppTriggeredEntryData> appTriggeredCallData = new ArrayList();
    @Expose
    @SerializedName("call_setting_data")
    private List<VoiceCallSettingEntryData> callSettingData = new ArrayList();
    @Expose
    @SerializedName("detailed_call_state_data")
    private List<VoiceCallDetailedStateEntryData> detailedCallStateData = new ArrayList();
    @Expose
    @SerializedName("ims_signalling_data")
    private List<VoiceCallImsSignallingMessageEntryData> imsSignallingData = new ArrayList();
    /**
     * The key rtpdl_state_data goes with the DL stat entry type, and rtpul_state_data below goes
     * with the UL one. Keep the two in step when renaming either side.
     */
    @Expose
    @SerializedName("rtpdl_state_data")
    private List<VoiceCallPhoneRTPDLStatEntryData> rtpdlStateData = new ArrayList();
    @Expose
    @SerializedName("rtpul_state_data")
    private List<VoiceCallPhoneRTPULStatEntryData> rtpulStateData = new ArrayList();
    @Expose
    @SerializedName("ui_call_state_data")
    private List<VoiceCallUiStateEntryData> uiCallStateData = new ArrayList();
    /**
     * When Gson reads JSON that lacks one of these keys, the implicit no-arg constructor has
     * already set that list to empty, so it stays empty rather than null.
     */
    @Expose
    @SerializedName("voice_radio_handover_data")
    private List<VoiceCallRadioBearerHandoverStateEntryData> voiceRadioHandoverData = new ArrayList();

    /**
     * Returns the stored list itself, not a copy, so entries added through it appear in the
     * serialized output.
     */
    public List<VoiceCallAppTriggeredEntryData> getAppTriggeredCallData() {
        return this.appTriggeredCallData;
    }

    public List<VoiceCallSettingEntryData> getCallSettingData() {
        return this.callSettingData;
    }

    public List<VoiceCallDetailedStateEntryData> getDetailedCallStateData() {
        return this.detailedCallStateData;
    }

    public List<VoiceCallImsSignallingMessageEntryData> getImsSignallingData() {
        return this.imsSignallingData;
    }

    public List<VoiceCallPhoneRTPDLStatEntryData> getRtpdlStateData() {
        return this.rtpdlStateData;
    }

    public List<VoiceCallPhoneRTPULStatEntryData> getRtpulStateData() {
        return this.rtpulStateData;
    }

    public List<VoiceCallUiStateEntryData> getUiCallStateData() {
        return this.uiCallStateData;
    }

    public List<VoiceCallRadioBearerHandoverStateEntryData> getVoiceRadioHandoverData() {
        return this.voiceRadioHandoverData;
    }

    /**
     * Passing null replaces the empty default. Gson then leaves the key out of the JSON by
     * default, and the matching getter returns null.
     */
    public void setAppTriggeredCallData(List<VoiceCallAppTriggeredEntryData> appTriggeredCallData) {
        this.appTriggeredCallData = appTriggeredCallData;
    }

    public void setCallSettingData(List<VoiceCallSettingEntryData> callSettingData) {
        this.callSettingData = callSettingData;
    }

    public void setDetailedCallStateData(List<VoiceCallDetailedStateEntryData> detailedCallStateData) {
        this.detailedCallStateData = detailedCallStateData;
    }

    public void setImsSignallingData(List<VoiceCallImsSignallingMessageEntryData> imsSignallingData) {
        this.imsSignallingData = imsSignallingData;
    }

    public void setRtpdlStateData(List<VoiceCallPhoneRTPDLStatEntryData> rtpdlStateData) {
        this.rtpdlStateData = rtpdlStateData;
    }

    public void setRtpulStateData(List<VoiceCallPhoneRTPULStatEntryData> rtpulStateData) {
        this.rtpulStateData = rtpulStateData;
    }

    public void setUiCallStateData(List<VoiceCallUiStateEntryData> uiCallStateData) {
        this.uiCallStateData = uiCallStateData;
    }

    public void setVoiceRadioHandoverData(List<VoiceCallRadioBearerHandoverStateEntryData> voiceRadioHandoverData) {
        this.voiceRadioHandoverData = voiceRadioHandoverData;
    }
}
