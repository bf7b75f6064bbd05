/*
 * Immutable switch and sample count for the diagnostic trigger, mapped from the JSON keys enabled
 * and numSamples. Both are marked @Expose for Gson setups that serialize only exposed fields.
 * DEFAULT_CONFIGURATION is enabled with one sample.
 */
package com.valsaro.coverage.issueassist.coverage.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Struct container for Diagnostic trigger.
 */
public class DiagnosticConfiguration implements Serializable {

  private static final boolean DIAGNOSTIC_ENABLED_CONFIGURATION_DEFAULT = true;

  private static final int SAMPLES_PER_HOUR_DEFAULT = 1;

  public static final DiagnosticConfiguration DEFAULT_CONFIGURATION =
      new DiagnosticConfiguration(DIAGNOSTIC_ENABLED_CONFIGURATION_DEFAULT,
          SAMPLES_PER_HOUR_DEFAULT);


  @Expose
  @SerializedName("enabled")
  private final boolean enabled;

  @Expose
  @SerializedName("numSamples")
  private final int numSamples;

  /**
   * The samplesPerHour argument is stored in numSamples, the field serialized under the key
   * numSamples.
   */
  private DiagnosticConfiguration(boolean enabled, int samplesPerHour) {
    this.enabled = enabled;
    this.numSamples = samplesPerHour;
  }

  public int getNumSamples() {
    return this.numSamples;
  }

  public boolean isEnabled() {
    return this.enabled;
  }
}
