/*
 * ORMLite entity for the AttemptedVoiceCalls table, one row per attempted voice call. Each row
 * holds direction, numbers, start time, duration, disposition and the Environment captured at call
 * start and end. Fields are public and written directly, and the two Environment columns go
 * through EnvironmentPersister. equals and hashCode use the same eight content fields and leave
 * out the generated id and anything inherited from ImeisvRecord. A stored row and an unsaved copy
 * with equal content therefore compare equal.
 */
package com.valsaro.coverage.issueassist.call.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valsaro.coverage.frameworks.datacollection.modules.calllog.CallDirection;
import com.valsaro.coverage.issueassist.base.commons.Environment;
import com.valsaro.coverage.issueassist.base.commons.EnvironmentPersister;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import app.identity.ImeisvRecord;

/**
 * Container object for storing information about an attempted voice call.
 */
@DatabaseTable(tableName = "AttemptedVoiceCalls")
public class VoiceCallReport extends ImeisvRecord {

  /**
   * ENUM_INTEGER stores the enum's ordinal, so reordering or inserting CallDirection constants
   * changes how existing rows read back.
   */
  @DatabaseField(canBeNull = false, columnName = "callDirection", dataType = DataType.ENUM_INTEGER)
  public CallDirection callDirection;
  @DatabaseField(canBeNull = false, columnName = "callDuration")
  public long callDuration;
  /**
   * LONG_STRING maps to an unbounded text column instead of a length-limited one.
   */
  @DatabaseField(canBeNull = false, columnName = "callNumber", dataType = DataType.LONG_STRING)
  public String callNumber;
  @DatabaseField(canBeNull = false, columnName = "callStartTime")
  public long callStartTime;
  /**
   * The column allows null, but as a primitive int the field holds 0 when never assigned.
   */
  @DatabaseField(columnName = "disposition")
  public int disposition;
  /**
   * NOT NULL, so both environments must be set before the row is inserted.
   */
  @DatabaseField(canBeNull = false, columnName = "endEnvironment", persisterClass = EnvironmentPersister.class)
  public Environment endEnvironment;
  /**
   * Assigned by the database on insert. transient keeps it out of Gson and Java serialization, and
   * it is excluded from equals, hashCode and toString.
   */
  @DatabaseField(columnName = "_id", generatedId = true)
  public transient long id;
  @DatabaseField(canBeNull = false, columnName = "msisdn", dataType = DataType.LONG_STRING)
  public String msisdn;
  @DatabaseField(canBeNull = false, columnName = "startEnvironment", persisterClass = EnvironmentPersister.class)
  public Environment startEnvironment;

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    VoiceCallReport other = (VoiceCallReport) obj;
    EqualsBuilder eb = new EqualsBuilder();
    // callDirection is compared by enum identity, and the Environment fields by their own equals.
    eb.append(callDirection, other.callDirection);
    eb.append(callDuration, other.callDuration);
    eb.append(callNumber, other.callNumber);
    eb.append(callStartTime, other.callStartTime);
    eb.append(disposition, other.disposition);
    eb.append(msisdn, other.msisdn);
    eb.append(startEnvironment, other.startEnvironment);
    eb.append(endEnvironment, other.endEnvironment);
    return eb.isEquals();
  }

  public CallDirection getCallDirection() {
    return callDirection;
  }

  public long getCallDuration() {
    return callDuration;
  }

  public String getCallNumber() {
    return callNumber;
  }

  public long getCallStartTime() {
    return callStartTime;
  }

  public int getDisposition() {
    return disposition;
  }

  public Environment getEndEnvironment() {
    return endEnvironment;
  }

  public long getId() {
    return id;
  }

  public String getMsisdn() {
    return msisdn;
  }

  public Environment getStartEnvironment() {
    return startEnvironment;
  }

  @Override
  public int hashCode() {
    HashCodeBuilder hcb = new HashCodeBuilder();
    hcb.append(callDirection);
    hcb.append(callDuration);
    hcb.append(callNumber);
    hcb.append(callStartTime);
    hcb.append(disposition);
    hcb.append(msisdn);
    hcb.append(startEnvironment);
    hcb.append(endEnvironment);
    return hcb.toHashCode();
  }

  /**
   * Omits id, so logged output shows the same fields that equality uses.
   */
  @Override
  public String toString() {
    final StringBuilder builder = new StringBuilder();
    builder.append("VoiceCallReport [callDirection=");
    builder.append(callDirection);
    builder.append(", callNumber=");
    builder.append(callNumber);
    builder.append(", msisdn=");
    builder.append(msisdn);
    builder.append(", callStartTime=");
    builder.append(callStartTime);
    builder.append(", callDuration=");
    builder.append(callDuration);
    builder.append(", disposition=");
    builder.append(disposition);
    builder.append(", startEnvironment=");
    builder.append(startEnvironment);
    builder.append(", endEnvironment=");
    builder.append(endEnvironment);
    builder.append("]");
    return builder.toString();
  }
}
