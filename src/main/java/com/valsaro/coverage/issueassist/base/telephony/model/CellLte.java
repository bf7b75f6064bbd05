/*
 * Captures an LTE cell from a platform CellInfoLte. It holds the cell identity (network codes,
 * cell id, tracking area, EARFCN, bandwidth), the signal readings (dbm, asu, level, RSRP, RSRQ,
 * CQI, RSSNR, timing advance) and the timestamp. The constructor that reads CellInfoLte first runs
 * the no-arg constructor to tag the cell as LTE, then copies values through the setters, with the
 * newer getters gated on the SDK level. Gson annotations control some JSON names and adapters.
 * equals and hashCode build on BaseCell's, adding the identity fields, the raw signal text, timing
 * advance and the timestamp.
 */
package com.valsaro.coverage.issueassist.base.telephony.model;

import android.os.Build;
import android.telephony.CellIdentityLte;
import android.telephony.CellInfoLte;
import android.telephony.CellSignalStrengthLte;

import adapters.NumericValueAdapter;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import unnamed.MessageHelpers;
import unnamed.StringBuilders;

public class CellLte extends BaseCell {

    /**
     * Filled only on Android P (API 28) and later; otherwise it stays 0.
     */
    private int bandwidth;

    /**
     * Gson writes each field marked with NumericValueAdapter through that adapter instead of as a
     * plain int.
     */
    @JsonAdapter(NumericValueAdapter.class)
    private int earfcn;
    @JsonAdapter(NumericValueAdapter.class)
    private int cellId;
    @JsonAdapter(NumericValueAdapter.class)
    @SerializedName("lac_tac")
    private int lacTac;
    private String mcc;
    private String mnc;
    /**
     * Holds the platform's entire toString of the LTE signal strength, written under the JSON key
     * rsrp_rsrq_cqi_lte. Because equals compares this text, any difference in it makes two cells
     * unequal.
     */
    @SerializedName("rsrp_rsrq_cqi_lte")
    private String rsrpRsrqCqiLte;
    /**
     * These four readings are set only on Android O (API 26) and later, and stay 0 otherwise; they
     * are neither compared by equals nor hashed.
     */
    private int rsrp;
    private int rsrq;
    private int cqi;
    private int rssnr;
    @JsonAdapter(NumericValueAdapter.class)
    private int timingAdvance;

    private long timeStamp;

    public CellLte() {
        super();
        cellType = CellTypeEnum.LTE;
    }

    /**
     * Beyond the base readings, compares the network codes, cell id, tracking area, signal text,
     * timing advance, EARFCN, timestamp and bandwidth. The separate RSRP, RSRQ, CQI and RSSNR
     * fields and level take no part.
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
        final CellLte other = (CellLte) obj;
        final EqualsBuilder eb = new EqualsBuilder();
        eb.appendSuper(super.equals(other));
        eb.append(mcc, other.mcc);
        eb.append(mnc, other.mnc);
        eb.append(cellId, other.cellId);
        eb.append(lacTac, other.lacTac);
        eb.append(rsrpRsrqCqiLte, other.rsrpRsrqCqiLte);
        eb.append(timingAdvance, other.timingAdvance);
        eb.append(earfcn, other.earfcn);
        eb.append(timeStamp, other.timeStamp);
        eb.append(bandwidth, other.bandwidth);
        return eb.isEquals();
    }

    /**
     * @return the bandwidth
     */
    public int getBandwidth() {
        return bandwidth;
    }

    /**
     * @return the cellId
     */
    public int getCellId() {
        return cellId;
    }

    /**
     * @return the cqi
     */
    public int getCqi() {
        return cqi;
    }

    /**
     * @return the earfcn
     */
    public int getEarfcn() {
        return earfcn;
    }

    /**
     * @return the lacTac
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
     * @return the rsrp
     */
    public int getRsrp() {
        return rsrp;
    }

    /**
     * @return the rsrpRsrqCqiLte
     */
    public String getRsrpRsrqCqiLte() {
        return rsrpRsrqCqiLte;
    }

    /**
     * @return the rsrq
     */
    public int getRsrq() {
        return rsrq;
    }

    /**
     * @return the rssnr
     */
    public int getRssnr() {
        return rssnr;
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
     * Hashes the same fields that equals compares, in the same order, on top of the base hash, so
     * equal cells hash alike.
     */
    @Override
    public int hashCode() {
        final HashCodeBuilder hcb = new HashCodeBuilder();
        hcb.append(super.hashCode());
        hcb.append(mcc);
        hcb.append(mnc);
        hcb.append(cellId);
        hcb.append(lacTac);
        hcb.append(rsrpRsrqCqiLte);
        hcb.append(timingAdvance);
        hcb.append(earfcn);
        hcb.append(timeStamp);
        hcb.append(bandwidth);
        return hcb.toHashCode();
    }

    /**
     * @param bandwidth the bandwidth to set
     */
    public void setBandwidth(int bandwidth) {
        this.bandwidth = bandwidth;
    }

    /**
     * @param cellId the cellId to set
     */
    public void setCellId(final int cellId) {
        this.cellId = cellId;
    }

    /**
     * @param cqi the cqi to set
     */
    public void setCqi(final int cqi) {
        this.cqi = cqi;
    }

    /**
     * @param earfcn the earfcn to set
     */
    public void setEarfcn(final int earfcn) {
        this.earfcn = earfcn;
    }

    /**
     * @param lacTac the lacTac to set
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
     * @param rsrp the rsrp to set
     */
    public void setRsrp(final int rsrp) {
        this.rsrp = rsrp;
    }

    /**
     * @param rsrpRsrqCqiLte the rsrpRsrqCqiLte to set
     */
    public void setRsrpRsrqCqiLte(final String rsrpRsrqCqiLte) {
        this.rsrpRsrqCqiLte = rsrpRsrqCqiLte;
    }

    /**
     * @param rsrq the rsrq to set
     */
    public void setRsrq(final int rsrq) {
        this.rsrq = rsrq;
    }

    /**
     * @param rssnr the rssnr to set
     */
    public void setRssnr(final int rssnr) {
        this.rssnr = rssnr;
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
        return MessageHelpers.appendIntThenString(StringBuilders.newBuilder("CellLte [MCC=").append(mcc).append(", MNC=").append(mnc).append(", cellId=").append(cellId).append(", LAC_TAC=")
                .append(lacTac).append(", dBm=").append(getDbm()).append(", ASU=").append(getAsu()).append(", rsrp_rsrq_cqi_lte=").append(rsrpRsrqCqiLte).append(", timingAdvance=")
                .append(timingAdvance).append(", earfcn=").append(earfcn).append(", timeStamp=").append(timeStamp).append(", bandwidth="), bandwidth, "]");
    }

    public CellLte(final CellInfoLte cellInfo) {
        this();

        CellIdentityLte identityLte = cellInfo.getCellIdentity();
        // A code equal to Integer.MAX_VALUE is treated as missing, leaving mcc or mnc null rather
        // than the text of that number.
        if (identityLte.getMcc() != Integer.MAX_VALUE) {
            setMcc(String.valueOf(identityLte.getMcc()));
        }
        if (identityLte.getMnc() != Integer.MAX_VALUE) {
            setMnc(String.valueOf(identityLte.getMnc()));
        }
        // Cell id, TAC and EARFCN are stored as reported, without the unknown-marker check used
        // for the network codes.
        setCellId(identityLte.getCi());
        setLacTac(identityLte.getTac());
        setEarfcn(identityLte.getEarfcn());

        CellSignalStrengthLte cellSignalStrengthLte = cellInfo.getCellSignalStrength();
        setDbm(cellSignalStrengthLte.getDbm());
        setAsu(cellSignalStrengthLte.getAsuLevel());
        setLevel(cellSignalStrengthLte.getLevel());
        // Stores the string form of the signal strength, which is kept even on devices where the
        // individual getters below are not called.
        setRsrpRsrqCqiLte(cellSignalStrengthLte.toString());
        // getRsrp, getRsrq, getCqi and getRssnr are called only from API 26 upward; below that the
        // four fields stay 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setRsrp(cellSignalStrengthLte.getRsrp());
            setRsrq(cellSignalStrengthLte.getRsrq());
            setCqi(cellSignalStrengthLte.getCqi());
            setRssnr(cellSignalStrengthLte.getRssnr());
        }
        setTimingAdvance(cellSignalStrengthLte.getTimingAdvance());

        setTimeStamp(cellInfo.getTimeStamp());

        // CellIdentityLte.getBandwidth exists only from API 28, hence this separate, later gate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setBandwidth(identityLte.getBandwidth());
        }
    }
}
