/*
 * Captures a GSM cell from a platform CellInfoGsm: network codes, cell id and area code, signal
 * readings, timing advance and the platform timestamp. The constructor that takes CellInfoGsm
 * first runs the no-arg constructor to set the GSM type, then fills the fields through the
 * setters. Gson annotations shape how some fields are written to JSON. equals and hashCode extend
 * BaseCell's with the identity fields and the timestamp.
 */
package com.valsaro.coverage.issueassist.base.telephony.model;

import android.os.Build;
import android.telephony.CellIdentityGsm;
import android.telephony.CellInfoGsm;
import android.telephony.CellSignalStrengthGsm;

import adapters.NumericValueAdapter;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import unnamed.MessageHelpers;
import unnamed.StringBuilders;

public class CellGsm extends BaseCell {

    /**
     * Gson writes this field through NumericValueAdapter rather than with its default int
     * handling.
     */
    @JsonAdapter(NumericValueAdapter.class)
    private int cellId;
    /**
     * Serialized under the JSON key lac_tac, and also passed through NumericValueAdapter.
     */
    @JsonAdapter(NumericValueAdapter.class)
    @SerializedName("lac_tac")
    private int lacTac;
    /**
     * Kept as text, and left null when the platform reports no code.
     */
    private String mcc;
    private String mnc;

    /**
     * Set only on Android O (API 26) and later, so older devices keep 0; it is not part of equals
     * or hashCode.
     */
    private int timingAdvance;

    private long timeStamp;

    public CellGsm() {
        super();
        cellType = CellTypeEnum.GSM;
    }

    public CellGsm(final CellInfoGsm cellInfo) {
        this();
        CellIdentityGsm cellIdentity = cellInfo.getCellIdentity();

        // Integer.MAX_VALUE marks a missing code, so mcc and mnc stay null instead of holding that
        // number as text.
        if (cellIdentity.getMcc() != Integer.MAX_VALUE) {
            setMcc(String.valueOf(cellIdentity.getMcc()));
        }
        if (cellIdentity.getMnc() != Integer.MAX_VALUE) {
            setMnc(String.valueOf(cellIdentity.getMnc()));
        }

        // Cell id, LAC and the signal readings are copied as reported, with no check for the
        // unknown marker.
        setCellId(cellIdentity.getCid());
        setLacTac(cellIdentity.getLac());

        CellSignalStrengthGsm cssg = cellInfo.getCellSignalStrength();
        setDbm(cssg.getDbm());
        setAsu(cssg.getAsuLevel());
        setLevel(cssg.getLevel());
        // CellSignalStrengthGsm.getTimingAdvance exists only from API 26, so the call is guarded
        // by the SDK version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setTimingAdvance(cssg.getTimingAdvance());
        }

        setTimeStamp(cellInfo.getTimeStamp());
    }

    /**
     * Two GSM cells are equal only when the base readings, network codes, cell id, area code and
     * timestamp all match. Timing advance and level are not compared, and two readings with
     * different timestamps are never equal.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final CellGsm other = (CellGsm) obj;
        final EqualsBuilder eb = new EqualsBuilder();
        eb.appendSuper(super.equals(other));
        eb.append(mcc, other.mcc);
        eb.append(mnc, other.mnc);
        eb.append(cellId, other.cellId);
        eb.append(lacTac, other.lacTac);
        eb.append(timeStamp, other.timeStamp);
        return eb.isEquals();
    }

    /**
     * @return the cellId
     */
    public int getCellId() {
        return cellId;
    }

    /**
     * @return the LAC_TAC
     */
    public int getLacTac() {
        return lacTac;
    }

    /**
     * @return the mcc
     */
    public String getMcc() {
        return mcc;
    }

    /**
     * @return the mnc
     */
    public String getMnc() {
        return mnc;
    }

    /**
     * @return the timeStamp
     */
    public long getTimeStamp() {
        return timeStamp;
    }

    public int getTimingAdvance() {
        return timingAdvance;
    }

    /**
     * Hashes exactly the fields that equals compares, starting from the base hash, so equal cells
     * hash alike.
     */
    @Override
    public int hashCode() {
        final HashCodeBuilder hcb = new HashCodeBuilder();
        hcb.append(super.hashCode());
        hcb.append(mcc);
        hcb.append(mnc);
        hcb.append(cellId);
        hcb.append(lacTac);
        hcb.append(timeStamp);
        return hcb.toHashCode();
    }

    /**
     * @param cellId the cellId to set
     */
    public void setCellId(final int cellId) {
        this.cellId = cellId;
    }

    /**
     * @param lacTac the LAC_TAC to set
     */
    public void setLacTac(final int lacTac) {
        this.lacTac = lacTac;
    }

    /**
     * @param mcc the mcc to set
     */
    public void setMcc(final String mcc) {
        this.mcc = mcc;
    }

    /**
     * @param mnc the mnc to set
     */
    public void setMnc(final String mnc) {
        this.mnc = mnc;
    }

    /**
     * @param timeStamp the timeStamp to set
     */
    public void setTimeStamp(final long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTimingAdvance(int timingAdvance) {
        this.timingAdvance = timingAdvance;
    }

    @Override
    public String toString() {
        return MessageHelpers.appendLongThenString(StringBuilders.newBuilder("CellGsm [MCC=").append(mcc).append(", MNC=").append(mnc).append(", cellId=").append(cellId).append(", LAC_TAC=")
                .append(lacTac).append(", dBm=").append(getDbm()).append(", ASU=").append(getAsu()).append(", timeStamp="), timeStamp, "]");
    }
}
