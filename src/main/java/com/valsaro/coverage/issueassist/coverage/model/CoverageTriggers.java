/*
 * Bundles six per-trigger settings: voice call start and end, data session attempt and end, screen
 * events, and diagnostic. Each is mapped from its own JSON key. The fields are final and only the
 * private constructor in this class assigns them. DEFAULT_CONFIGURATION is assembled from each
 * trigger class's own default.
 */
package com.valsaro.coverage.issueassist.coverage.model;

import com.valsaro.coverage.frameworks.common.config.model.BaseConfiguration;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Container instance for Coverage individual triggers configuration.
 */
public class CoverageTriggers extends BaseConfiguration implements Serializable {

  /**
   * Used by CoverageConfiguration's no-argument constructor; its data session and diagnostic
   * entries are enabled with numSamples 1.
   */
  public static final CoverageTriggers DEFAULT_CONFIGURATION = new
      CoverageTriggers(
      VoiceCallStartConfiguration.DEFAULT_CONFIGURATION,
      VoiceCallEndConfiguration.DEFAULT_CONFIGURATION,
      DataSessionAttemptConfiguration.DEFAULT_CONFIGURATION,
      DataSessionEndConfiguration.DEFAULT_CONFIGURATION,
      ScreenEventsConfiguration.DEFAULT_CONFIGURATION,
      DiagnosticConfiguration.DEFAULT_CONFIGURATION
  );


  /**
   * JSON key dataSessionAttempt; the keys for the other fields likewise drop the Configuration
   * suffix.
   */
  @SerializedName("dataSessionAttempt")
  private final DataSessionAttemptConfiguration dataSessionAttemptConfiguration;

  @SerializedName("dataSessionEnd")
  private final DataSessionEndConfiguration dataSessionEndConfiguration;

  @SerializedName("diagnostic")
  private final DiagnosticConfiguration diagnosticConfiguration;

  @SerializedName("screenEvents")
  private final ScreenEventsConfiguration screenEventsConfiguration;

  @SerializedName("voiceCallEnd")
  private final VoiceCallEndConfiguration voiceCallEndConfiguration;

  @SerializedName("voiceCallStart")
  private final VoiceCallStartConfiguration voiceCallStartConfiguration;

  /**
   * Parameter order differs from field declaration order, but each parameter has a distinct type,
   * so passing them in the wrong order fails to compile.
   */
  private CoverageTriggers(final VoiceCallStartConfiguration voiceCallStartConfiguration,
      final VoiceCallEndConfiguration voiceCallEndConfiguration,
      final DataSessionAttemptConfiguration dataSessionAttemptConfiguration,
      final DataSessionEndConfiguration dataSessionEndConfiguration,
      final ScreenEventsConfiguration screenEventsConfiguration,
      final DiagnosticConfiguration diagnosticConfiguration) {

    this.voiceCallStartConfiguration = voiceCallStartConfiguration;
    this.voiceCallEndConfiguration = voiceCallEndConfiguration;
    this.dataSessionAttemptConfiguration = dataSessionAttemptConfiguration;
    this.dataSessionEndConfiguration = dataSessionEndConfiguration;
    this.screenEventsConfiguration = screenEventsConfiguration;
    this.diagnosticConfiguration = diagnosticConfiguration;
  }


  /**
   * Returns the held instance on every call; the nested objects are shared, not copied.
   */
  public DataSessionAttemptConfiguration getDataSessionAttemptConfiguration() {
    return dataSessionAttemptConfiguration;
  }

  public DataSessionEndConfiguration getDataSessionEndConfiguration() {
    return this.dataSessionEndConfiguration;
  }

  public DiagnosticConfiguration getDiagnosticConfiguration() {
    return this.diagnosticConfiguration;
  }

  public ScreenEventsConfiguration getScreenEventsConfiguration() {
    return this.screenEventsConfiguration;
  }

  public VoiceCallEndConfiguration getVoiceCallEndConfiguration() {
    return this.voiceCallEndConfiguration;
  }

  public VoiceCallStartConfiguration getVoiceCallStartConfiguration() {
    return this.voiceCallStartConfiguration;
  }

}
