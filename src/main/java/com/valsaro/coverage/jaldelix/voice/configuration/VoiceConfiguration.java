/*
 * Holds voice settings as a Gson-mapped object: whether voice is enabled and which event type name
 * to use. The built-in default is disabled, with the sprint_jaldelix.call.rawdata event type.
 */
package com.valsaro.coverage.jaldelix.voice.configuration;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VoiceConfiguration implements Serializable {
  private static final boolean VOICE_ENABLED_CONFIGURATION_DEFAULT = false;
  private static final String VOICE_EVENT_TYPE_CONFIGURATION_DEFAULT = "sprint_jaldelix.call.rawdata";
  /**
   * This is one shared instance, so calling setEventType on it changes the event type for every
   * holder of the default.
   */
  public static final VoiceConfiguration DEFAULT_VOICE_CONFIGURATION =
      new VoiceConfiguration(VOICE_ENABLED_CONFIGURATION_DEFAULT,
          VOICE_EVENT_TYPE_CONFIGURATION_DEFAULT);

  /**
   * Final, so once an instance exists its enabled flag cannot change, while eventType stays open
   * to setEventType.
   */
  @SerializedName("voice_enabled")
  @Expose
  private final boolean isVoiceEnabled;

  @SerializedName("eventType")
  @Expose
  private String eventType;

  /**
   * Private, so code outside this class cannot build instances with chosen values.
   */
  private VoiceConfiguration(boolean isVoiceEnabled,  String eventType) {
    this.isVoiceEnabled = isVoiceEnabled;
    this.eventType = eventType;
  }

  public String getEventType() {
    return eventType;
  }

  public boolean isVoiceEnabled() {
    return isVoiceEnabled;
  }

  public void setEventType(String eventType) {
    this.eventType = eventType;
  }

  @Override
  public String toString() {
    return "VoiceConfiguration{" +
        "isVoiceEnabled=" + isVoiceEnabled +
        ", eventType='" + eventType + '\'' +
        '}';
  }
}
