/*
 * Immutable settings for the ia-coverage feature: an event type, the per-trigger CoverageTriggers
 * block and six switches. Each switch is stored as a disabled flag and read through an
 * is...Enabled getter that negates it, so a flag left false means the feature is on.
 */
package com.valsaro.coverage.issueassist.coverage.model;

import com.valsaro.coverage.frameworks.common.config.model.BaseConfiguration;

import configuration.ConfigFeature;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Container class for the Coverage feature configuration.
 *
 * @see CoverageTriggers
 */
@ConfigFeature(feature = "ia-coverage")
public final class CoverageConfiguration extends BaseConfiguration implements Serializable {

  /**
   * Shared fallback built by the no-argument constructor. All six flags are false, so every
   * is...Enabled getter returns true; it also carries a fixed default event type and
   * CoverageTriggers.DEFAULT_CONFIGURATION.
   */
  public static final CoverageConfiguration EMPTY_CONFIGURATION =
      new CoverageConfiguration();

  private final String eventType;
  /**
   * Read from the JSON key triggers, not coverageTriggers.
   */
  @SerializedName("triggers")
  private final CoverageTriggers coverageTriggers;
  private final boolean voiceCallsDisabled;
  private final boolean dataSessionsDisabled;
  private final boolean screenEventsDisabled;
  private final boolean diagnosticDisabled;
  private final boolean webViewLoadingAccountInfoDisabled;
  private final boolean webViewLoadingNotificationsDisabled;

  private CoverageConfiguration() {
    this(false, false, false, false, false, false,
        "sprint_dsdk.network.coverage",
        CoverageTriggers.DEFAULT_CONFIGURATION);
  }

  /**
   * The first six booleans are positional, so swapping two arguments silently swaps two switches;
   * the no-argument constructor is its only caller here.
   */
  private CoverageConfiguration(boolean voiceCallTriggerDisabled,
      boolean dataSessionTriggerDisabled,
      boolean screenEventTriggerDisabled,
      boolean diagnosticDisabled,
      boolean webViewLoadingAccountInfoDisabled,
      boolean webViewLoadingNotificationsDisabled,
      String eventType,
      CoverageTriggers coverageTriggers) {

    this.voiceCallsDisabled = voiceCallTriggerDisabled;
    this.dataSessionsDisabled = dataSessionTriggerDisabled;
    this.screenEventsDisabled = screenEventTriggerDisabled;
    this.diagnosticDisabled = diagnosticDisabled;
    this.webViewLoadingAccountInfoDisabled = webViewLoadingAccountInfoDisabled;
    this.webViewLoadingNotificationsDisabled = webViewLoadingNotificationsDisabled;

    this.eventType = eventType;
    this.coverageTriggers = coverageTriggers;
  }

  public CoverageTriggers getCoverageTriggers() {
    return coverageTriggers;
  }

  public String getEventType() {
    return eventType;
  }

  public boolean isDataSessionTriggerEnabled() {
    return !dataSessionsDisabled;
  }

  public boolean isDiagnosticEnabled() {
    return !diagnosticDisabled;
  }

  public boolean isScreenEventTriggerEnabled() {
    return !screenEventsDisabled;
  }

  /**
   * With voiceCallsDisabled false this returns true.
   */
  public boolean isVoiceCallTriggerEnabled() {
    return !voiceCallsDisabled;
  }

  public boolean isWebViewLoadingAccountInfoEnabled() {
    return !webViewLoadingAccountInfoDisabled;
  }

  public boolean isWebViewLoadingNotificationsEnabled() {
    return !webViewLoadingNotificationsDisabled;
  }

}
