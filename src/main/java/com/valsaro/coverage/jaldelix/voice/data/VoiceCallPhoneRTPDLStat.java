package com.valsaro.coverage.jaldelix.voice.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** RTP downlink statistics of a call. */
@DatabaseTable
public class VoiceCallPhoneRTPDLStat extends BaseVoiceIntent {

  @DatabaseField
  private Double lossRate;

  @DatabaseField
  private Double delay;

  @DatabaseField
  private Double jitter;

  @DatabaseField
  private Double measuredPeriod;

  public VoiceCallPhoneRTPDLStat() {
    super();
  }

  public VoiceCallPhoneRTPDLStat(long timestamp) {
    super(timestamp);
  }

  public Double getLossRate() {
    return lossRate;
  }

  public void setLossRate(Double lossRate) {
    this.lossRate = lossRate;
  }

  public Double getDelay() {
    return delay;
  }

  public void setDelay(Double delay) {
    this.delay = delay;
  }

  public Double getJitter() {
    return jitter;
  }

  public void setJitter(Double jitter) {
    this.jitter = jitter;
  }

  public Double getMeasuredPeriod() {
    return measuredPeriod;
  }

  public void setMeasuredPeriod(Double measuredPeriod) {
    this.measuredPeriod = measuredPeriod;
  }
}
