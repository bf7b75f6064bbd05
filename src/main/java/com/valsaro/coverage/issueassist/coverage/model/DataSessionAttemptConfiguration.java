package com.valsaro.coverage.issueassist.coverage.model;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Struct container for DataSessionAttempt trigger.
 */
public class DataSessionAttemptConfiguration implements Serializable {

  private static final boolean DATA_SESSION_ATTEMPT_ENABLED_CONFIGURATION_DEFAULT = true;

  /**
   * Default of one captured sample per hour.
   */
  private static final int SAMPLES_PER_HOUR_DEFAULT = 1;

  public static final DataSessionAttemptConfiguration DEFAULT_CONFIGURATION =
      new DataSessionAttemptConfiguration(
          DATA_SESSION_ATTEMPT_ENABLED_CONFIGURATION_DEFAULT,
          SAMPLES_PER_HOUR_DEFAULT);

  @Expose
  @SerializedName("enabled")
  private final boolean enabled;

  @Expose
  @SerializedName("numSamples")
  private final int numSamples;

  /**
   * Private, so instances come only from DEFAULT_CONFIGURATION or reflective deserialization.
   */
  private DataSessionAttemptConfiguration(boolean enabled, int numSamples) {
    this.enabled = enabled;
    this.numSamples = numSamples;
  }

  /**
   * Reads number of samples to be captured per hour.
   *
   * @return sample count per hour
   */
  public int getNumSamples() {
    return this.numSamples;
  }

  /**
   * Reads enabled/disabled status of DataSessionAttempt trigger evaluation.
   *
   * @return enabled/disabled status of DataSessionAttempt trigger evaluation
   */
  public boolean isEnabled() {
    return this.enabled;
  }
}
