/*
 * Holds one RTP UL stat sample for a voice call, with the same fields and JSON keys as the DL stat
 * class: delay, jitter, loss rate, measured period and shared event info. Nothing inside a sample
 * tells the two kinds apart. The list key it sits under in VoiceCallIntentData marks which kind it
 * is.
 */
package com.valsaro.coverage.velretia.report.event.jaldelix.voice.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.coverage.jaldelix.voice.data.VoiceCallCommonData;

import java.io.Serializable;

public class VoiceCallPhoneRTPULStatEntryData implements Serializable {
    @Expose
    @SerializedName("delay")
    private Double delay;
    @Expose
    @SerializedName("event_info")
    private VoiceCallCommonData eventInfo;
    @Expose
    @SerializedName("jitter")
    private Double jitter;
    @Expose
    @SerializedName("loss_rate")
    private Double lossRate;
    /**
     * No unit is fixed here. The value is stored and serialized as given, and it stays null when
     * never set.
     */
    @Expose
    @SerializedName("measured_period")
    private Double measuredPeriod;

    public Double getDelay() {
        return this.delay;
    }

    public VoiceCallCommonData getEventInfo() {
        return this.eventInfo;
    }

    public Double getJitter() {
        return this.jitter;
    }

    public Double getLossRate() {
        return this.lossRate;
    }

    public Double getMeasuredPeriod() {
        return this.measuredPeriod;
    }

    public void setDelay(Double delay) {
        this.delay = delay;
    }

    public void setEventInfo(VoiceCallCommonData eventInfo) {
        this.eventInfo = eventInfo;
    }

    public void setJitter(Double jitter) {
        this.jitter = jitter;
    }

    public void setLossRate(Double lossRate) {
        this.lossRate = lossRate;
    }

    public void setMeasuredPeriod(Double measuredPeriod) {
        this.measuredPeriod = measuredPeriod;
    }
}
