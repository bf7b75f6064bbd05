/*
 * Gson-mapped record that pairs an application's package info, under the key application, with the
 * shared call details under event_info. Both fields start null until set.
 */
package com.valsaro.coverage.jaldelix.voice.data;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import packageinfo.PackageInfoModel;

public class VoiceCallAppTriggeredEntryData implements Serializable {

  @SerializedName("application")
  @Expose
  private PackageInfoModel application;

  @SerializedName("event_info")
  @Expose
  private VoiceCallCommonData eventInfo;

  public PackageInfoModel getApplication() {
    return application;
  }

  public VoiceCallCommonData getEventInfo() {
    return eventInfo;
  }

  public void setApplication(PackageInfoModel application) {
    this.application = application;
  }

  public void setEventInfo(VoiceCallCommonData eventInfo) {
    this.eventInfo = eventInfo;
  }
}
