/*
 * Stores a radio bearer handover state as an ORMLite table row and reports it as the
 * LocationStatus cause. It asks for a location refresh only when the state is INTER_HO_STARTED.
 */
package com.valsaro.coverage.jaldelix.voice.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valsaro.coverage.velretia.report.event.jaldelix.voice.data.VoiceCallRadioBearerHandoverStateEntryData;

import jaldelix.LocationStatus;

@DatabaseTable
public class RadioBearerHandoverState extends BaseVoiceIntent implements LocationStatus {

  @DatabaseField
  private String bearerHandoverState;
  /**
   * Not a database column; only setBearerHandoverState sets it, so it stays false otherwise.
   */
  private boolean isRefreshLocationNeeded = false;
  public static final String INTER_HO_STARTED =
      VoiceCallRadioBearerHandoverStateEntryData.RadioBearerHandoverState.INTER_HO_STARTED.name();

  public RadioBearerHandoverState() {
    super();
  }

  public RadioBearerHandoverState(long activityId) {
    super(activityId);
  }

  public String getBearerHandoverState() {
    return bearerHandoverState;
  }

  @Override
  public String getCause() {
    return bearerHandoverState;
  }

  @Override
  public boolean isRefreshLocationNeeded() {
    return isRefreshLocationNeeded;
  }

  public void setBearerHandoverState(String bearerHandoverState) {
    this.bearerHandoverState = bearerHandoverState;
    // The match is case-insensitive, so inter_ho_started gives true. Any other value, including
    // null, resets the flag to false.
    this.isRefreshLocationNeeded = INTER_HO_STARTED.equalsIgnoreCase(bearerHandoverState);
  }
}
