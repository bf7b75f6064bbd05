/*
 * Immutable switch and sample count for the data session end trigger, read from the JSON keys
 * enabled and numSamples. @Expose keeps both fields when Gson is set to require it. The default
 * instance is enabled with one sample.
 */
package com.valsaro.coverage.issueassist.coverage.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Struct container for DataSessionEnd trigger.
 */
public class DataSessionEndConfiguration implements Serializable {

  private static final boolean DATA_SESSION_END_ENABLED_CONFIGURATION_DEFAULT = true;

  private static final int SAMPLES_PER_HOUR_DEFAULT = 1;

  public static final DataSessionEndConfiguration DEFAULT_CONFIGURATION
      = new DataSessionEndConfiguration(
      DATA_SESSION_END_ENABLED_CONFIGURATION_DEFAULT,
      SAMPLES_PER_HOUR_DEFAULT);

  @Expose
  @SerializedName("enabled")
  private final boolean enabled;

  @Expose
  @SerializedName("numSamples")
  private final int numSamples;

  /**
   * Called here only to build DEFAULT_CONFIGURATION.
   */
  private DataSessionEndConfiguration(boolean enabled, int numSamples) {
    this.enabled = enabled;
    this.numSamples = numSamples;
  }

  public int getNumSamples() {
    return this.numSamples;
  }

  public boolean isEnabled() {
    return this.enabled;
  }
}
