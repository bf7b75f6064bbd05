package com.valsaro.coverage.jaldelix.voice.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valsaro.coverage.velretia.appidentifier.AppIdentifierModel;

/** A call started by an app (diagandroid.phone.AppTriggeredCall). */
@DatabaseTable
public class VoiceCallAppTriggered extends BaseVoiceIntent {

  @DatabaseField(foreign = true, foreignAutoRefresh = true)
  private AppIdentifierModel appIdentifier;

  public VoiceCallAppTriggered() {
    super();
  }

  public VoiceCallAppTriggered(long timestamp) {
    super(timestamp);
  }

  public AppIdentifierModel getAppIdentifier() {
    return appIdentifier;
  }

  public void setAppIdentifier(AppIdentifierModel appIdentifier) {
    this.appIdentifier = appIdentifier;
  }
}
