/*
 * Collects the resolution changes seen during a media session, each a resolution value with a
 * timestamp kept as text. The container and each entry compare and hash every field by reflection,
 * so two holders with the same entries in the same order are equal.
 */
package com.valsaro.coverage.issueassist.mediasession.model;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ResolutionInfo {

  /**
   * A synchronized list allows appends from several threads; iteration must still lock the list.
   */
  public List<Resolution> resolutions = Collections.synchronizedList(new ArrayList<>());

  @Override
  public boolean equals(Object obj) {
    return EqualsBuilder.reflectionEquals(this, obj);
  }

  @Override
  public int hashCode() {
    return HashCodeBuilder.reflectionHashCode(this);
  }

  @Override
  public String toString() {
    return new StringBuilder("ResolutionInfo{resolutions=").append(resolutions).append('}')
            .toString();
  }


  public static class Resolution implements Serializable {
    public String timestamp;
    public String resolution;

    @Override
    public boolean equals(Object obj) {
      return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public int hashCode() {
      return HashCodeBuilder.reflectionHashCode(this);
    }

    @Override
    public String toString() {
      final StringBuilder sb = new StringBuilder("Resolution{timestamp='");
      sb.append(timestamp).append('\'');
      sb.append(", resolution='").append(resolution).append('\'');
      sb.append('}');
      return sb.toString();
    }
  }

}
