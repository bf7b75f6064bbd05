/*
 * Collects the codec entries seen during a media session, each a codec name with a timestamp kept
 * as text. Equality and hash code of both the container and each entry compare every field by
 * reflection, so two holders with the same codecs in the same order are equal.
 */
package com.valsaro.coverage.issueassist.mediasession.model;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CodecInfo {

  /**
   * Wrapped as a synchronized list so entries can be added from several threads; iterating it
   * still needs a lock on the list itself.
   */
  public List<Codec> codecs = Collections.synchronizedList(new ArrayList<>());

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
    return new StringBuilder("CodecInfo{codecs=").append(codecs).append('}').toString();
  }

  public static class Codec implements Serializable {
    public String codec;
    public String timestamp;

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
      StringBuilder builder = new StringBuilder("Codec{timestamp='")
              .append(timestamp).append('\'')
              .append(", codec='").append(codec).append('\'');
      return builder.append('}').toString();
    }
  }

}
