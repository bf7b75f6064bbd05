/*
 * Holds the db-flush settings, an enabled flag and a periodic value, with @Expose marking both for
 * Gson.
 */
package com.valsaro.coverage.flushevents.model;

import com.google.gson.annotations.Expose;
import com.valsaro.coverage.frameworks.common.config.model.BaseConfiguration;

import configuration.ConfigFeature;

import java.io.Serializable;

@ConfigFeature(feature = "db-flush")
public class DBFlushConfiguration extends BaseConfiguration implements Serializable {
  @Expose
  private int periodic;

  @Expose
  private Boolean enabled;

  public int getPeriodic() {
    return periodic;
  }

  /**
   * Returns the boxed value, so null when never set, and unboxing that throws
   * NullPointerException.
   */
  public Boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(Boolean enabled) {
    this.enabled = enabled;
  }

  public void setPeriodic(int periodic) {
    this.periodic = periodic;
  }


  @Override
  public String toString() {
    return "DBFlushConfiguration{" +
        "enabled=" + enabled +
        ", periodic=" + periodic +
        '}';
  }
}
