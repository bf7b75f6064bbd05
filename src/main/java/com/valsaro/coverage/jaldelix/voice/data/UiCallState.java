package com.valsaro.coverage.jaldelix.voice.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** The call state shown by the dialer UI (diagandroid.phone.UICallState). */
@DatabaseTable
public class UiCallState extends BaseVoiceIntent {

  @DatabaseField
  private String callState;

  public UiCallState() {
    super();
  }

  public UiCallState(long timestamp) {
    super(timestamp);
  }

  public String getCallState() {
    return callState;
  }

  public void setCallState(String callState) {
    this.callState = callState;
  }
}
