/*
 * Carries the top-level data of one voice call event: call id and number, device make, model and
 * software version, an MCC_MNC string, a discarded-intents figure and the nested intent data. Gson
 * writes each annotated field under its SerializedName key.
 */
package com.valsaro.coverage.velretia.report.event.jaldelix.voice.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import app.identity.ImeisvRecord;

public class VoiceCallEventData extends ImeisvRecord implements Serializable {
    @Expose
    @SerializedName("call_id")
    private String callId;
    @Expose
    @SerializedName("call_number")
    private String callNumber;
    /**
     * This JSON key keeps its capitalized name, unlike the snake_case keys of the other fields, so
     * anything that reads the payload must match it exactly.
     */
    @Expose
    @SerializedName("DiscardedIntents")
    private Double DiscardedIntents;
    /**
     * Holds the per-category entry lists; it stays null unless setIntents is called.
     */
    @Expose
    @SerializedName("intents")
    private VoiceCallIntentData intents;
    /**
     * Serialized under the key MCC_MNC, while the getter and setter names drop the underscore.
     */
    @Expose
    @SerializedName("MCC_MNC")
    private String MCCMNC;
    @Expose
    @SerializedName("make")
    private String make;
    @Expose
    @SerializedName("model")
    private String model;
    @Expose
    @SerializedName("software_version")
    private String softwareVersion;

    public String getCallId() {
        return this.callId;
    }

    public String getCallNumber() {
        return this.callNumber;
    }

    public Double getDiscardedIntents() {
        return this.DiscardedIntents;
    }

    public VoiceCallIntentData getIntents() {
        return this.intents;
    }

    public String getMCCMNC() {
        return this.MCCMNC;
    }

    public String getMake() {
        return this.make;
    }

    public String getModel() {
        return this.model;
    }

    public String getSoftwareVersion() {
        return this.softwareVersion;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public void setDiscardedIntents(Double discardedIntents) {
        this.DiscardedIntents = discardedIntents;
    }

    public void setIntents(VoiceCallIntentData intents) {
        this.intents = intents;
    }

    public void setMCCMNC(String mccMnc) {
        this.MCCMNC = mccMnc;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }
}
