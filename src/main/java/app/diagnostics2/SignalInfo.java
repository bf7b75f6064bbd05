/*
 * Extracts signal-strength readings from a BaseCell into string fields for Gson serialization. The
 * constructor first records ASU and dBm, which it reads through BaseCell for every cell type, then
 * adds type-specific readings: timing advance for GSM, a fuller set for LTE, and SS-based readings
 * for NR stored in the LTE-named fields. CDMA and WCDMA cells get only ASU and dBm. equals,
 * hashCode and toString all cover the same eight fields.
 */
package app.diagnostics2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.coverage.issueassist.base.telephony.model.BaseCell;
import com.valsaro.coverage.issueassist.base.telephony.model.CellCdma;
import com.valsaro.coverage.issueassist.base.telephony.model.CellGsm;
import com.valsaro.coverage.issueassist.base.telephony.model.CellLte;
import com.valsaro.coverage.issueassist.base.telephony.model.CellNr;
import com.valsaro.coverage.issueassist.base.telephony.model.CellWcdma;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class SignalInfo {

    /**
     * asu, dBm, rsrp and rsrq default to empty strings while rssnr, cqi, timingAdvance and
     * bandwidth default to null; with Gson's default settings null fields are left out of the JSON
     * but empty strings are written.
     */
    @Expose
    @SerializedName("asu")
    public String asu = "";
    /**
     * The Java name is dbm but the serialized key and the toString label are "dBm".
     */
    @Expose
    @SerializedName("dBm")
    public String dbm = "";
    @Expose
    @SerializedName("rsrp")
    public String rsrp = "";
    @Expose
    @SerializedName("rsrq")
    public String rsrq = "";
    @Expose
    @SerializedName("rssnr")
    public String rssnr;
    @Expose
    @SerializedName("cqi")
    public String cqi;
    @Expose
    @SerializedName("timingAdvance")
    public String timingAdvance;
    @Expose
    @SerializedName("bandwidth")
    public String bandwidth;

    /**
     * Returns a new SignalInfo instance by reading the values from a given BaseCell
     *
     * @param cell an implementation of a BaseCell object
     */
    public SignalInfo(BaseCell cell) {
        if (cell != null) {
            int asuValue = cell.getAsu();
            int dbmValue = cell.getDbm();

            // An ASU of Integer.MAX_VALUE or BaseCell.UNKNOWN_ASU_LEVEL leaves asu as an empty
            // string; dBm is filtered only for Integer.MAX_VALUE.
            if (asuValue != Integer.MAX_VALUE && asuValue != BaseCell.UNKNOWN_ASU_LEVEL) {
                this.asu = String.valueOf(asuValue);
            }

            if (dbmValue != Integer.MAX_VALUE) {
                this.dbm = String.valueOf(dbmValue);
            }

            // CDMA cells, like WCDMA and any untested subtype, stop after ASU and dBm.
            if (!(cell instanceof CellCdma)) {
                if (cell instanceof CellGsm) {
                    CellGsm cellGsm = (CellGsm) cell;

                    int timingAdvance = cellGsm.getTimingAdvance();

                    // Zero is skipped along with Integer.MAX_VALUE, so a timing advance of 0
                    // leaves the field null just like a missing reading; the LTE branch applies
                    // the same rule.
                    if (timingAdvance != 0 && timingAdvance != Integer.MAX_VALUE) {
                        this.timingAdvance = String.valueOf(timingAdvance);
                    }
                } else if (cell instanceof CellLte) {
                    CellLte cellLte = (CellLte) cell;
                    int rsrpValue = cellLte.getRsrp();
                    int rsrqValue = cellLte.getRsrq();
                    int cqiValue = cellLte.getCqi();
                    int timingAdvance = cellLte.getTimingAdvance();
                    int rssnrValue = cellLte.getRssnr();
                    int bandwidth = cellLte.getBandwidth();

                    // Each LTE reading is checked on its own, so a cell missing, say, CQI still
                    // records RSRP and RSRQ.
                    if (rsrpValue != Integer.MAX_VALUE) {
                        this.rsrp = String.valueOf(rsrpValue);
                    }

                    if (rsrqValue != Integer.MAX_VALUE) {
                        this.rsrq = String.valueOf(rsrqValue);
                    }

                    if (cqiValue != Integer.MAX_VALUE) {
                        this.cqi = String.valueOf(cqiValue);
                    }

                    if (timingAdvance != Integer.MAX_VALUE && timingAdvance != 0) {
                        this.timingAdvance = String.valueOf(timingAdvance);
                    }

                    if (rssnrValue != Integer.MAX_VALUE) {
                        this.rssnr = String.valueOf(rssnrValue);
                    }

                    if (bandwidth != Integer.MAX_VALUE) {
                        this.bandwidth = String.valueOf(bandwidth);
                    }
                } else if (!(cell instanceof CellWcdma) && cell instanceof CellNr) {
                    CellNr cellNr = (CellNr) cell;
                    // NR SS-RSRP, SS-RSRQ and SS-SINR are written into rsrp, rsrq and rssnr, so
                    // the serialized keys alone do not tell NR values from LTE ones; cqi,
                    // timingAdvance and bandwidth stay null for NR.
                    int ssRsrp = cellNr.getSsRsrp();
                    int ssRsrq = cellNr.getSsRsrq();
                    int ssSinr = cellNr.getSsSinr();

                    if (ssRsrp != Integer.MAX_VALUE) {
                        this.rsrp = String.valueOf(ssRsrp);
                    }

                    if (ssRsrq != Integer.MAX_VALUE) {
                        this.rsrq = String.valueOf(ssRsrq);
                    }

                    if (ssSinr != Integer.MAX_VALUE) {
                        this.rssnr = String.valueOf(ssSinr);
                    }
                }
            }
        }
    }

    /**
     * Compares all eight fields with EqualsBuilder, where two nulls or two empty strings count as
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof SignalInfo)) {
            return false;
        }

        SignalInfo other = (SignalInfo) obj;

        EqualsBuilder builder = new EqualsBuilder();
        builder.append(this.asu, other.asu);
        builder.append(this.rsrp, other.rsrp);
        builder.append(this.rssnr, other.rssnr);
        builder.append(this.dbm, other.dbm);
        builder.append(this.rsrq, other.rsrq);
        builder.append(this.cqi, other.cqi);
        builder.append(this.timingAdvance, other.timingAdvance);
        builder.append(this.bandwidth, other.bandwidth);
        return builder.isEquals();
    }

    /**
     * Uses the same fields as equals, so equal instances hash alike.
     */
    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        builder.append(this.asu);
        builder.append(this.rsrp);
        builder.append(this.rssnr);
        builder.append(this.dbm);
        builder.append(this.rsrq);
        builder.append(this.cqi);
        builder.append(this.timingAdvance);
        builder.append(this.bandwidth);
        return builder.toHashCode();
    }

    @Override
    public String toString() {
        ToStringBuilder builder = new ToStringBuilder(this, null, null);
        builder.append("asu", this.asu);
        builder.append("dBm", this.dbm);
        builder.append("rsrp", this.rsrp);
        builder.append("rsrq", this.rsrq);
        builder.append("rssnr", this.rssnr);
        builder.append("cqi", this.cqi);
        builder.append("timingAdvance", this.timingAdvance);
        builder.append("bandwidth", this.bandwidth);
        return builder.toString();
    }
}
