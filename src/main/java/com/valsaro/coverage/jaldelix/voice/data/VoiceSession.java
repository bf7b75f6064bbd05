/*
 * Stores one voice call session as an ORMLite table row built on HsReportBaseData: the call
 * identifiers, device make, model and software version, mcc and mnc, and whether the session has
 * ended. Two column names are exposed as constants so that queries can use the same names the
 * annotations declare. The other columns take ORMLite's default, the field name.
 */
package com.valsaro.coverage.jaldelix.voice.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valsaro.coverage.velretia.HsReportBaseData;

@DatabaseTable
public class VoiceSession extends HsReportBaseData {

  @DatabaseField
  private String callNumber;

  /**
   * The column name comes from CALL_ID_COLUMN_NAME, which is CallId rather than the field name
   * callId, so queries should go through the constant.
   */
  @DatabaseField(columnName = CALL_ID_COLUMN_NAME)
  private String callId;

  @DatabaseField
  private String make;

  @DatabaseField
  private String model;

  @DatabaseField
  private String softwareVersion;

  @DatabaseField
  private String mcc;

  @DatabaseField
  private String mnc;

  /**
   * False for a new session, and it stays so until setEnded(true) is called.
   */
  @DatabaseField(columnName = ENDED_COLUMN_NAME)
  private boolean ended;

  /**
   * Compile-time constants, so they can be used in the annotations above even though they are
   * declared after them.
   */
  public static final String CALL_ID_COLUMN_NAME = "CallId";
  public static final String ENDED_COLUMN_NAME = "ended";

  /**
   * No-argument constructor, which ORMLite needs to build instances when reading rows.
   */
  public VoiceSession() {
    super();
  }

  /**
   * Hands the sim card id to HsReportBaseData, which keeps it.
   */
  public VoiceSession(long denaliSimCardId) {
    super(denaliSimCardId);
  }


  public String getCallId() {
    return callId;
  }

  public String getCallNumber() {
    return callNumber;
  }

  public String getMake() {
    return make;
  }

  public String getMcc() {
    return mcc;
  }

  public String getMnc() {
    return mnc;
  }

  public String getModel() {
    return model;
  }

  public String getSoftwareVersion() {
    return softwareVersion;
  }

  public boolean isEnded() {
    return ended;
  }

  public void setCallId(String callId) {
    this.callId = callId;
  }

  public void setCallNumber(String callNumber) {
    this.callNumber = callNumber;
  }

  public void setEnded(boolean ended) {
    this.ended = ended;
  }

  public void setMake(String make) {
    this.make = make;
  }

  public void setMcc(String mcc) {
    this.mcc = mcc;
  }

  public void setMnc(String mnc) {
    this.mnc = mnc;
  }

  public void setModel(String model) {
    this.model = model;
  }

  public void setSoftwareVersion(String softwareVersion) {
    this.softwareVersion = softwareVersion;
  }

  @Override
  public String toString() {
    // Also prints hsReportConfiguration, _id, timestamp, simCardId and dataContext, which are not
    // declared in this class and so are inherited.
    return "VoiceSession{" +
        "callId='" + callId + '\'' +
        ", callNumber='" + callNumber + '\'' +
        ", make='" + make + '\'' +
        ", model='" + model + '\'' +
        ", softwareVersion='" + softwareVersion + '\'' +
        ", mcc='" + mcc + '\'' +
        ", mnc='" + mnc + '\'' +
        ", ended=" + ended +
          ", hsReportConfiguration=" + hsReportConfiguration +
          ", _id=" + _id +
          ", timestamp=" + timestamp +
          ", simCardId='" + simCardId + '\'' +
          ", dataContext=" + dataContext +
        '}';
  }
}
