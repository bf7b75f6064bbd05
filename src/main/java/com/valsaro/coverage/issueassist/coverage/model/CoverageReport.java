/*
 * ORMLite entity for the CoverageReports table, one collected coverage sample with its trigger
 * code, Environment, creation timestamp and timeslot. Instances come from newInstance, which
 * stamps the current time, and the fields are read through getters only.
 */
package com.valsaro.coverage.issueassist.coverage.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valsaro.coverage.issueassist.base.commons.Environment;
import com.valsaro.coverage.issueassist.base.commons.EnvironmentPersister;

import app.identity.ImeisvRecord;

/**
 * Container class for storing collected Coverage information.
 */
@DatabaseTable(tableName = "CoverageReports")
public class CoverageReport extends ImeisvRecord {

  /**
   * NOT NULL column, so an environment must be assigned before insert.
   */
  @DatabaseField(canBeNull = false, columnName = "environment", persisterClass = EnvironmentPersister.class)
  private Environment environment;
  /**
   * id and timeslot are transient, so they are saved in the table but left out of Gson and Java
   * serialization.
   */
  @DatabaseField(columnName = "_id", generatedId = true)
  private transient int id;
  @DatabaseField(canBeNull = false, columnName = "timeslot")
  private transient long timeslot;
  @DatabaseField(canBeNull = false, columnName = "timestamp")
  private long timestamp;
  /**
   * Primitive int, so a trigger that is never assigned is stored as 0.
   */
  @DatabaseField(canBeNull = false, columnName = "trigger", dataType = DataType.INTEGER)
  private int trigger;

  private CoverageReport() {
    // Wall-clock milliseconds since the epoch at construction time, not at insert.
    this.timestamp = System.currentTimeMillis();
  }

  /**
   * Constructs a new instance of CoverageReport class.
   */
  public static CoverageReport newInstance() {
    return new CoverageReport();
  }

  public Environment getEnvironment() {
    return this.environment;
  }

  public int getId() {
    return this.id;
  }

  public long getTimeslot() {
    return this.timeslot;
  }

  public long getTimestamp() {
    return this.timestamp;
  }

  public int getTrigger() {
    return this.trigger;
  }

  /**
   * Omits id.
   */
  @Override
  public String toString() {
    final StringBuilder builder = new StringBuilder();
    builder.append("CoverageReport [trigger=");
    builder.append(this.trigger);
    builder.append(", timestamp=");
    builder.append(this.timestamp);
    builder.append(", environment=");
    builder.append(this.environment);
    builder.append(", timeslot=");
    builder.append(this.timeslot);
    builder.append("]");
    return builder.toString();
  }
}
