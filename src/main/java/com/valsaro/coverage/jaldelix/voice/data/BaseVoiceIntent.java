package com.valsaro.coverage.jaldelix.voice.data;

import com.j256.ormlite.field.DatabaseField;

import com.valsaro.coverage.velretia.HsReportBaseData;

/** One stored voice intent: it belongs to a VoiceSession, has a sequence number in it and its common network data. */
public abstract class BaseVoiceIntent extends HsReportBaseData {

  @DatabaseField(columnName = "voiceSessionId", foreign = true, foreignAutoRefresh = true)
  private VoiceSession voiceSession;

  @DatabaseField
  private int sequence;

  @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
  private CommonVoiceData commonVoiceData;

  public BaseVoiceIntent() {
    super();
  }

  public BaseVoiceIntent(long timestamp) {
    super(timestamp);
  }

  public VoiceSession getVoiceSession() {
    return voiceSession;
  }

  public void setVoiceSession(VoiceSession voiceSession) {
    this.voiceSession = voiceSession;
  }

  public int getSequence() {
    return sequence;
  }

  public void setSequence(int sequence) {
    this.sequence = sequence;
  }

  public CommonVoiceData getCommonVoiceData() {
    return commonVoiceData;
  }

  public void setCommonVoiceData(CommonVoiceData commonVoiceData) {
    this.commonVoiceData = commonVoiceData;
  }
}
