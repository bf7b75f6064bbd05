/*
 * Builds a flat, string-valued snapshot of the serving cell's identity from a BaseCell, for Gson
 * serialization of the fields marked @Expose. The constructor is the only place values are read:
 * it branches on the concrete cell subtype, copies the identifiers it can read, and leaves each
 * field at its default when the source value is null or Integer.MAX_VALUE. It also records how
 * many whole seconds old the cell data is. equals, hashCode and toString all cover the same eight
 * fields.
 */
package app.diagnostics2;

import android.os.SystemClock;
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

import java.util.concurrent.TimeUnit;

public class CellRecord {
    /**
     * Defaults to an empty string rather than null, as do mcc, mnc and cellInfoDelay, so these
     * stay non-null even when the constructor reads nothing; lac, tac, earfcn and networkName
     * start null.
     */
    @Expose
    @SerializedName("cellId")
    public String cellId = "";
    @Expose
    @SerializedName("mcc")
    public String mcc = "";
    @Expose
    @SerializedName("mnc")
    public String mnc = "";
    /**
     * Set only by the GSM and WCDMA branches; the LTE and NR branches write the area code into
     * tac, so a record carries at most one of lac and tac.
     */
    @Expose
    @SerializedName("lac")
    public String lac;
    @Expose
    @SerializedName("tac")
    public String tac;
    /**
     * Holds the LTE EARFCN or, for NR cells, the value of getNrarfcn; GSM and WCDMA leave it null.
     */
    @Expose
    @SerializedName("earfcn")
    public String earfcn;
    /**
     * No branch of the constructor assigns this field, so it is null unless set after
     * construction.
     */
    @Expose
    @SerializedName("networkName")
    public String networkName;
    @Expose
    @SerializedName("cellInfoDelay")
    public String cellInfoDelay = "";

    /**
     * Returns a new CellRecord instance by reading the values from a given BaseCell instance
     *
     * @param cell the BaseCell implementation that will be used to configure the CellRecord instance
     */
    public CellRecord(BaseCell cell) {
        // A null cell, a CDMA cell, or a BaseCell of any subtype not tested below skips all
        // reading, leaving cellId, mcc, mnc and cellInfoDelay as empty strings and the rest null.
        if (((cell != null) && !(cell instanceof CellCdma))) {
            int cellIdValue;
            int lacTacValue;
            String mccValue;
            String mncValue;
            if (cell instanceof CellGsm) {
                CellGsm cellGsm = (CellGsm) cell;
                cellIdValue = cellGsm.getCellId();
                lacTacValue = cellGsm.getLacTac();
                mccValue = cellGsm.getMcc();
                // A null MCC or MNC keeps the empty-string default instead of overwriting it with
                // null; the other branches follow the same rule.
                if (mccValue != null) {
                    mcc = mccValue;
                }
                mncValue = cellGsm.getMnc();
                if (mncValue != null) {
                    mnc = mncValue;
                }
                // Integer.MAX_VALUE is treated as no value: the field keeps its default rather
                // than recording the digits 2147483647.
                if (cellIdValue != Integer.MAX_VALUE) {
                    cellId = String.valueOf(cellIdValue);
                }
                if (lacTacValue != Integer.MAX_VALUE) {
                    lac = String.valueOf(lacTacValue);
                }
                // TimeUnit.SECONDS.convert truncates toward zero, and the subtraction treats
                // getTimeStamp as nanoseconds on the same clock as elapsedRealtimeNanos; a
                // difference of 2,700,000,000 ns yields "2", and 999,999,999 ns yields "0".
                cellInfoDelay = String
                        .valueOf(TimeUnit.SECONDS.convert(SystemClock.elapsedRealtimeNanos() - cellGsm.getTimeStamp(), TimeUnit.NANOSECONDS));
            } else if (cell instanceof CellLte) {
                CellLte cellLte = (CellLte) cell;
                cellIdValue = cellLte.getCellId();
                lacTacValue = cellLte.getLacTac();
                int earfcnValue = cellLte.getEarfcn();
                mccValue = cellLte.getMcc();
                if (mccValue != null) {
                    mcc = mccValue;
                }
                mncValue = cellLte.getMnc();
                if (mncValue != null) {
                    mnc = mncValue;
                }
                if (cellIdValue != Integer.MAX_VALUE) {
                    cellId = String.valueOf(cellIdValue);
                }
                if (lacTacValue != Integer.MAX_VALUE) {
                    tac = String.valueOf(lacTacValue);
                }
                if (earfcnValue != Integer.MAX_VALUE) {
                    earfcn = String.valueOf(earfcnValue);
                }
                cellInfoDelay = String
                        .valueOf(TimeUnit.SECONDS.convert(SystemClock.elapsedRealtimeNanos() - cellLte.getTimeStamp(), TimeUnit.NANOSECONDS));
            } else if (cell instanceof CellWcdma) {
                CellWcdma cellWcdma = (CellWcdma) cell;
                cellIdValue = cellWcdma.getCellId();
                lacTacValue = cellWcdma.getLacTac();
                mccValue = cellWcdma.getMcc();
                if (mccValue != null) {
                    mcc = mccValue;
                }
                mncValue = cellWcdma.getMnc();
                if (mncValue != null) {
                    mnc = mncValue;
                }
                if (cellIdValue != Integer.MAX_VALUE) {
                    cellId = String.valueOf(cellIdValue);
                }
                if (lacTacValue != Integer.MAX_VALUE) {
                    lac = String.valueOf(lacTacValue);
                }
                cellInfoDelay = String
                        .valueOf(TimeUnit.SECONDS.convert(SystemClock.elapsedRealtimeNanos() - cellWcdma.getTimeStamp(), TimeUnit.NANOSECONDS));
            } else if (cell instanceof CellNr) {
                CellNr cellNr = (CellNr) cell;
                // The NR cell identity is read as a long, so its check below compares against
                // Long.MAX_VALUE rather than Integer.MAX_VALUE.
                long cellIdL = cellNr.getCellId();
                int cellIdI = cellNr.getNrTac();
                mccValue = cellNr.getMcc();
                mncValue = cellNr.getMnc();
                int earfcnValue = cellNr.getNrarfcn();
                if (mccValue != null) {
                    mcc = mccValue;
                }
                if (mncValue != null) {
                    mnc = mncValue;
                }
                if (cellIdL != Long.MAX_VALUE) {
                    cellId = String.valueOf(cellIdL);
                }
                if (cellIdI != Integer.MAX_VALUE) {
                    tac = String.valueOf(cellIdI);
                }
                if (earfcnValue != Integer.MAX_VALUE) {
                    earfcn = String.valueOf(earfcnValue);
                }
                cellInfoDelay = String
                        .valueOf(TimeUnit.SECONDS.convert(SystemClock.elapsedRealtimeNanos() - cellNr.getTimeStamp(), TimeUnit.NANOSECONDS));
            }
        }
    }

    /**
     * Compares all eight fields through EqualsBuilder, which tolerates nulls; because
     * cellInfoDelay is included, two records built from the same cell a few seconds apart (for
     * example "1" and "4") are not equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof CellRecord)) {
            return false;
        }

        CellRecord other = (CellRecord) obj;

        EqualsBuilder builder = new EqualsBuilder();
        builder.append(this.mnc, other.mnc);
        builder.append(this.tac, other.tac);
        builder.append(this.cellId, other.cellId);
        builder.append(this.mcc, other.mcc);
        builder.append(this.earfcn, other.earfcn);
        builder.append(this.lac, other.lac);
        builder.append(this.networkName, other.networkName);
        builder.append(this.cellInfoDelay, other.cellInfoDelay);
        return builder.isEquals();
    }

    /**
     * Hashes the same eight fields that equals compares, so equal records always share a hash
     * code.
     */
    @Override
    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        builder.append(this.mnc);
        builder.append(this.tac);
        builder.append(this.cellId);
        builder.append(this.mcc);
        builder.append(this.earfcn);
        builder.append(this.lac);
        builder.append(this.networkName);
        builder.append(this.cellInfoDelay);
        return builder.toHashCode();
    }

    /**
     * Passing null for style and buffer makes ToStringBuilder use its default style and a fresh
     * buffer, listing fields in this order with nulls shown as <null>.
     */
    @Override
    public String toString() {
        ToStringBuilder builder = new ToStringBuilder(this, null, null);
        builder.append("cellId", this.cellId);
        builder.append("mcc", this.mcc);
        builder.append("mnc", this.mnc);
        builder.append("earfcn", this.earfcn);
        builder.append("tac", this.tac);
        builder.append("lac", this.lac);
        builder.append("networkName", this.networkName);
        builder.append("cellInfoDelay", this.cellInfoDelay);
        return builder.toString();
    }
}
