/*
 * Builds a BaseCell tagged as CDMA from a platform CellInfoCdma, copying only dbm, asu and level.
 * It adds no fields of its own, so equality and hashing come down to the base readings and the
 * class check.
 */
package com.valsaro.coverage.issueassist.base.telephony.model;

import android.telephony.CellInfoCdma;
import android.telephony.CellSignalStrengthCdma;

import org.apache.commons.lang3.builder.HashCodeBuilder;

import unnamed.MessageHelpers;
import unnamed.StringBuilders;

public class CellCdma extends BaseCell {

    public CellCdma() {
        super();
        cellType = CellTypeEnum.CDMA;
    }

    /**
     * Adds only the exact-class check; the actual comparison is BaseCell's.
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
        final CellCdma other = (CellCdma) obj;
        return super.equals(other);
    }

    @Override
    public int hashCode() {
        final HashCodeBuilder hcb = new HashCodeBuilder();
        hcb.append(super.hashCode());
        return hcb.toHashCode();
    }

    @Override
    public String toString() {
        return MessageHelpers.appendIntThenString(StringBuilders.newBuilder("CellCdma [dBm=").append(getDbm()).append(", ASU="), getAsu(), "]");
    }

    /**
     * Each reading is copied only when it differs from its unknown marker (Integer.MAX_VALUE for
     * dbm and level, 99 for ASU); otherwise the field keeps its default 0. For example, a reported
     * ASU of 99 leaves asu at 0, while 31 is stored.
     */
    public CellCdma(final CellInfoCdma cellInfo) {
        this();
        CellSignalStrengthCdma cssc = cellInfo.getCellSignalStrength();
        if (cssc.getDbm() != Integer.MAX_VALUE) {
            setDbm(cssc.getDbm());
        }
        if (cssc.getAsuLevel() != UNKNOWN_ASU_LEVEL.intValue()) {
            setAsu(cssc.getAsuLevel());
        }
        if (cssc.getLevel() != Integer.MAX_VALUE) {
            setLevel(cssc.getLevel());
        }
    }
}
