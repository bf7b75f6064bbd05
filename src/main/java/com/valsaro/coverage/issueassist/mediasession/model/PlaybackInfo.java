/*
 * Collects the playback events of a media session, each a set of text values such as timestamp,
 * states, URL, data and position. The container compares and hashes its list by reflection, while
 * each event compares and hashes by its text form without regard to letter case.
 */
package com.valsaro.coverage.issueassist.mediasession.model;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaybackInfo implements Serializable {


  /**
   * Synchronized so events can be appended from several threads; iterating still needs a lock on
   * the list.
   */
  public List<Playback> playbacks = Collections.synchronizedList(new ArrayList<>());

  @Override
  public boolean equals(Object obj) {
    return EqualsBuilder.reflectionEquals(this, obj);
  }

  @Override
  public int hashCode() {
    return HashCodeBuilder.reflectionHashCode(this);
  }

  /**
   * Appends one event to the list rather than replacing it, despite the setter-style name.
   */
  public void setPlaybacks(Playback playback) {
    playbacks.add(playback);
  }

  @Override
  public String toString() {
    return new StringBuilder("PlaybackInfo{playbacks=").append(playbacks).append('}')
            .toString();
  }

  public static class Playback implements Serializable {
    public String timestamp;
    public String state;
    public String url;
    public String data;
    public String position;
    public String oldState;
    public String newState;

    @Override
    public boolean equals(Object rhs) {

      // Compares the toString output ignoring case, so two events with the same values in
      // different letter case are equal.
      if (rhs != null && this.toString().equalsIgnoreCase(rhs.toString())) {
        return true;
      }

      return false;
    }

    @Override
    public int hashCode() {
      String text = toString();
      int hash = 0;
      // Folds each character to upper then lower case, as equalsIgnoreCase does, so events equal
      // under equals get the same hash; for example state 'PLAYING' and 'playing' give identical
      // sums.
      for (int i = 0; i < text.length(); i++) {
        hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(text.charAt(i)));
      }
      return hash;
    }

    @Override
    public String toString() {
      StringBuilder builder = new StringBuilder("Playback{timestamp='")
              .append(timestamp).append('\'')
              .append(", state='").append(state).append('\'')
              .append(", url='").append(url).append('\'')
              .append(", data='").append(data).append('\'')
              .append(", position='").append(position).append('\'')
              .append(", oldState='").append(oldState).append('\'')
              .append(", newState='").append(newState).append('\'');
      return builder.append('}').toString();
    }
  }

}
