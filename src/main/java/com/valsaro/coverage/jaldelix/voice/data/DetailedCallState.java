/*
 * Stores one detailed call state as an ORMLite table row and reports through LocationStatus
 * whether that state calls for a location refresh. setCallState is the one place that sets the
 * refresh flag, deciding it from the state text. The flag itself is not a database column.
 */
package com.valsaro.coverage.jaldelix.voice.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valsaro.coverage.issueassist.oem.CallState;
import com.valsaro.coverage.velretia.report.event.jaldelix.voice.data.VoiceCallDetailedStateEntryData;

import jaldelix.LocationStatus;

@DatabaseTable
public class DetailedCallState extends BaseVoiceIntent implements LocationStatus {

  private static final String DEFAULT_CALL_CODE = "NA";
  /**
   * Not persisted, so it is true only after setCallState has received a matching state on this
   * very instance.
   */
  private boolean isRefreshLocationNeeded = false;

  @DatabaseField
  private String callState;
  @DatabaseField
  private String callCode = DEFAULT_CALL_CODE;
  public static final String SRVCC_STARTED =
      VoiceCallDetailedStateEntryData.CallState.SRVCC_STARTED.name();

  /**
   * No-argument constructor, which ORMLite needs to build instances when reading rows.
   */
  public DetailedCallState() {
    super();
  }

  public DetailedCallState(long activityId) {
    super(activityId);
  }

  public String getCallCode() {
    return callCode;
  }

  public String getCallState() {
    return callState;
  }

  @Override
  public String getCause() {
    // The call state doubles as the cause reported through LocationStatus.
    return callState;
  }

  @Override
  public boolean isRefreshLocationNeeded() {
    return isRefreshLocationNeeded;
  }

  public void setCallCode(String callCode) {
    this.callCode = callCode;
  }

  public void setCallState(String callState) {
    this.callState = callState;
    // The check is case-insensitive against four names. For example, ended or Incoming give true,
    // while any other text, or null, gives false because equalsIgnoreCase(null) is false.
    this.isRefreshLocationNeeded = CallState.ENDED.name().equalsIgnoreCase(callState) ||
        CallState.INCOMING.name().equalsIgnoreCase(callState) ||
        CallState.ATTEMPTING.name().equalsIgnoreCase(callState) ||
        SRVCC_STARTED.equalsIgnoreCase(callState);
  }
}
