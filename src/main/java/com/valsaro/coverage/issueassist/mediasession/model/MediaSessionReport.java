/*
 * Records one observed media session for an app (package name, codec, playback and resolution
 * histories, and the environment at start and at end) as a row of an ORMLite table. The three
 * histories and both environments are each stored as text through their own persister classes. The
 * constructor is private, so outside code builds a report through MediaSessionReportHolder and
 * fills the public fields before saving. Equality and hash code use the content and timestamp but
 * leave out the database id, so a stored copy equals its unsaved source.
 */
package com.valsaro.coverage.issueassist.mediasession.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valsaro.coverage.issueassist.base.commons.Environment;
import com.valsaro.coverage.issueassist.base.commons.EnvironmentPersister;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import app.identity.ImeisvRecord;

@DatabaseTable(tableName = "MediaSessionReports")
public class MediaSessionReport extends ImeisvRecord {

  @DatabaseField(canBeNull = false, columnName = "packageName")
  public String packageName;
  /**
   * Set when the object is created; a row read back has this overwritten with the stored value.
   */
  @DatabaseField(canBeNull = false, columnName = "timestamp")
  private long timestamp = System.currentTimeMillis();
  /**
   * Generated by the database on insert, and transient, so Java serialization does not carry it.
   */
  @DatabaseField(columnName = "_id", generatedId = true)
  private transient int id;
  /**
   * canBeNull false makes each of these columns NOT NULL, so every persisted field must be set
   * before the report is saved.
   */
  @DatabaseField(canBeNull = false, columnName = "codec",
                 persisterClass = CodecInfoPersister.class)
  public CodecInfo codecInfo;
  @DatabaseField(canBeNull = false, columnName = "playback",
                 persisterClass = PlaybackInfoPersister.class)
  public PlaybackInfo playbackInfo;
  @DatabaseField(canBeNull = false, columnName = "resolution",
                 persisterClass = ResolutionInfoPersister.class)
  public ResolutionInfo resolutionInfo;
  @DatabaseField(canBeNull = false, columnName = "startEnvironment",
                 persisterClass = EnvironmentPersister.class)
  public Environment startEnvironment;
  @DatabaseField(canBeNull = false, columnName = "endEnvironment",
                 persisterClass = EnvironmentPersister.class)
  public Environment endEnvironment;

  private MediaSessionReport() {
  }

  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Exact class check, so an instance of a subclass never equals a plain report even with the
    // same field values.
    if (getClass() != obj.getClass()) {
      return false;
    }
    MediaSessionReport other = (MediaSessionReport) obj;
    return new EqualsBuilder().append(this.packageName, other.packageName)
            .append(this.codecInfo, other.codecInfo)
            .append(this.playbackInfo, other.playbackInfo)
            .append(this.resolutionInfo, other.resolutionInfo)
            .append(this.startEnvironment, other.startEnvironment)
            .append(this.endEnvironment, other.endEnvironment)
            .append(timestamp, other.timestamp)
            .isEquals();
  }

  @Override
  public int hashCode() {
    // Uses the same seven values as equals, keeping equal reports at equal hashes.
    return new HashCodeBuilder().append(packageName)
            .append(codecInfo)
            .append(playbackInfo)
            .append(resolutionInfo)
            .append(startEnvironment)
            .append(endEnvironment)
            .append(timestamp)
            .toHashCode();
  }

  public CodecInfo getCodec() {
    return codecInfo;
  }

  /**
   * @return the endEnvironment
   */
  public Environment getEndEnvironment() {
    return endEnvironment;
  }

  /**
   * @return the id
   */
  public int getId() {
    return id;
  }

  public String getPackageName() {
    return packageName;
  }

  public PlaybackInfo getPlaybackInfo() {
    return playbackInfo;
  }

  public ResolutionInfo getResolution() {
    return resolutionInfo;
  }

  /**
   * @return the startEnvironment
   */
  public Environment getStartEnvironment() {
    return startEnvironment;
  }

  /**
   * @return the timestamp
   */
  public long getTimestamp() {
    return timestamp;
  }

  @Override
  public String toString() {
    return new StringBuilder("MediaSessionReport [packageName=").append(packageName)
            .append(", codec=").append(codecInfo)
            .append(", playbackInfo=").append(playbackInfo)
            .append(", resolution=").append(resolutionInfo)
            .append(", startEnvironment=").append(startEnvironment)
            .append(", endEnvironment=").append(endEnvironment)
            .append(", timestamp=").append(timestamp).append("]").toString();
  }

  public static class MediaSessionReportHolder {

    public MediaSessionReport report;

    /**
     * As a nested class it can reach the private constructor; the holder starts with an empty
     * report whose timestamp is the holder's creation time.
     */
    public MediaSessionReportHolder() {
      this.report = new MediaSessionReport();
    }

  }
}
