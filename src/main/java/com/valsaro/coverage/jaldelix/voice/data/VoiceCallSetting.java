package com.valsaro.coverage.jaldelix.voice.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** The call settings reported with diagandroid.phone.CallSetting. */
@DatabaseTable
public class VoiceCallSetting extends BaseVoiceIntent {

  @DatabaseField
  private String volte;

  @DatabaseField
  private String wfc;

  @DatabaseField
  private String simVolte;

  @DatabaseField
  private String simWfc;

  @DatabaseField
  private String wfcPreference;

  public VoiceCallSetting() {
    super();
  }

  public VoiceCallSetting(long timestamp) {
    super(timestamp);
  }

  public String getVolte() {
    return volte;
  }

  public void setVolte(String volte) {
    this.volte = volte;
  }

  public String getWfc() {
    return wfc;
  }

  public void setWfc(String wfc) {
    this.wfc = wfc;
  }

  public String getSimVolte() {
    return simVolte;
  }

  public void setSimVolte(String simVolte) {
    this.simVolte = simVolte;
  }

  public String getSimWfc() {
    return simWfc;
  }

  public void setSimWfc(String simWfc) {
    this.simWfc = simWfc;
  }

  public String getWfcPreference() {
    return wfcPreference;
  }

  public void setWfcPreference(String wfcPreference) {
    this.wfcPreference = wfcPreference;
  }
}
