/*
 * Holds one WCDMA cell observation: network codes, cell id, location area code and platform
 * timestamp. The cellType and signal values (dbm, asu, level) live in BaseCell fields. The
 * CellInfoWcdma constructor copies platform readings, skipping any value reported as unavailable
 * so that field keeps its default. equals and hashCode combine the base class result with the same
 * five fields declared here, so the two stay consistent.
 */
package com.valsaro.coverage.issueassist.base.telephony.model;

import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthWcdma;

import adapters.NumericValueAdapter;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * Container for WCDMA cell information.
 */
public class CellWcdma extends BaseCell {
  /**
   * Serialized through NumericValueAdapter rather than Gson's default int handling.
   */
  @JsonAdapter(NumericValueAdapter.class)
  private int cellId;
  @JsonAdapter(NumericValueAdapter.class)
  @SerializedName("lac_tac")
  private int lacTac;
  /**
   * MCC and MNC hold the decimal text of the platform int, so a code read as 5 is stored as "5",
   * with no leading zeros.
   */
  private String mcc;
  private String mnc;
  private long timeStamp;

  public CellWcdma() {
    super();
    // Set first so that every instance carries the WCDMA type, including one built from
    // CellInfoWcdma through this().
    this.cellType = CellTypeEnum.WCDMA;
  }

  public CellWcdma(CellInfoWcdma cellInfo) {
    this();
    CellIdentityWcdma cellIdentity = cellInfo.getCellIdentity();
    // Integer.MAX_VALUE is the platform's unavailable marker; when it is seen, mcc stays null.
    if (cellIdentity.getMcc() != Integer.MAX_VALUE) {
      mcc = String.valueOf(cellIdentity.getMcc());
    }
    if (cellIdentity.getMnc() != Integer.MAX_VALUE) {
      mnc = String.valueOf(cellIdentity.getMnc());
    }
    // Cell id and LAC are copied without the sentinel check, so an unavailable value is stored as
    // Integer.MAX_VALUE.
    cellId = cellIdentity.getCid();
    lacTac = cellIdentity.getLac();

    CellSignalStrengthWcdma signalStrength = cellInfo.getCellSignalStrength();
    if (signalStrength.getDbm() != Integer.MAX_VALUE) {
      dbm = signalStrength.getDbm();
    }
    // ASU uses its own UNKNOWN_ASU_LEVEL sentinel instead of Integer.MAX_VALUE.
    if (signalStrength.getAsuLevel() != UNKNOWN_ASU_LEVEL) {
      asu = signalStrength.getAsuLevel();
    }
    if (signalStrength.getLevel() != Integer.MAX_VALUE) {
      level = signalStrength.getLevel();
    }

    timeStamp = cellInfo.getTimeStamp();
  }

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
    CellWcdma other = (CellWcdma) obj;
    EqualsBuilder eb = new EqualsBuilder();
    // Folds in BaseCell.equals, so whatever the base class compares must also match.
    eb.appendSuper(super.equals(other));
    eb.append(mcc, other.mcc);
    eb.append(mnc, other.mnc);
    eb.append(cellId, other.cellId);
    eb.append(lacTac, other.lacTac);
    eb.append(timeStamp, other.timeStamp);
    return eb.isEquals();
  }

  public int getCellId() {
    return cellId;
  }

  public int getLacTac() {
    return lacTac;
  }

  public String getMcc() {
    return mcc;
  }

  public String getMnc() {
    return mnc;
  }

  public long getTimeStamp() {
    return timeStamp;
  }

  @Override
  public int hashCode() {
    HashCodeBuilder hcb = new HashCodeBuilder();
    hcb.append(super.hashCode());
    hcb.append(mcc);
    hcb.append(mnc);
    hcb.append(cellId);
    hcb.append(lacTac);
    hcb.append(timeStamp);
    return hcb.toHashCode();
  }

  public void setCellId(int cellId) {
    this.cellId = cellId;
  }

  public void setLacTac(int lacTac) {
    this.lacTac = lacTac;
  }

  public void setMcc(String mcc) {
    this.mcc = mcc;
  }

  public void setMnc(String mnc) {
    this.mnc = mnc;
  }

  public void setTimeStamp(long timeStamp) {
    this.timeStamp = timeStamp;
  }

  /**
   * Lists signal dBm and ASU but not level or cellType.
   */
  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("CellWcdma [MCC=");
    stringBuilder.append(mcc);
    stringBuilder.append(", MNC=");
    stringBuilder.append(mnc);
    stringBuilder.append(", cellId=");
    stringBuilder.append(cellId);
    stringBuilder.append(", LAC_TAC=");
    stringBuilder.append(lacTac);
    stringBuilder.append(", dBm=");
    stringBuilder.append(dbm);
    stringBuilder.append(", ASU=");
    stringBuilder.append(asu);
    stringBuilder.append(", timeStamp=");
    stringBuilder.append(timeStamp);
    stringBuilder.append("]");
    return stringBuilder.toString();
  }
}
