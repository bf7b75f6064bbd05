/*
 * Base type for serializable fix inputs, holding an optional list of permission names and printing
 * every field by reflection in toString.
 */
package com.valsaro.coverage.dravitor.core;

import org.apache.commons.lang3.builder.ToStringBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class DraviTorFixParameters implements Serializable {

  private static final long   serialVersionUID = -5733701745335785889L;
  private              List<String> permissions;

  /**
   * A null list comes back as a fresh empty list, so callers need no null check; a set list is
   * returned as the same object.
   */
  public List<String> getPermissions() {
    return (null == permissions) ? new ArrayList<String>() : permissions;
  }

  @Override
  public String toString() {
    return ToStringBuilder.reflectionToString(this);
  }

}
