package com.valsaro.coverage.issueassist.issues.coverageloss;

import com.valsaro.coverage.issueassist.base.commons.Environment;

import java.io.Serializable;

/**
 * Describes the environment in which coverage loss has been reported.
 */
public final class CoverageLossEnvironment implements Serializable {

  /**
   * Pinned so serialized instances stay readable after compatible changes to the class.
   */
  private static final long serialVersionUID = 1L;

  private Environment environment;

  private boolean screenOn;

  private long timestamp;

  /**
   * The timestamp is taken at construction, in milliseconds since the epoch, and has no setter, so
   * it always records when this object was created.
   */
  public CoverageLossEnvironment(Environment environment, boolean screenOn) {
    this.timestamp = System.currentTimeMillis();
    this.environment = environment;
    this.screenOn = screenOn;
  }

  /**
   * @return the environment
   */
  public Environment getEnvironment() {
    return environment;
  }

  /**
   * @return the timestamp
   */
  public long getTimestamp() {
    return timestamp;
  }

  /**
   * @return the screenOn
   */
  public boolean isScreenOn() {
    return screenOn;
  }

  /**
   * @param environment the environment to set
   */
  public void setEnvironment(Environment environment) {
    this.environment = environment;
  }

  @Override
  public String toString() {
    // Delegates to the environment's own toString for the rest of the text; a null environment
    // prints as "null".
    return new StringBuilder("CoverageLossEnvironment [timestamp=").append(timestamp)
            .append(", screenOn=").append(screenOn).append(", ").append(environment)
            .append("]").toString();
  }
}
