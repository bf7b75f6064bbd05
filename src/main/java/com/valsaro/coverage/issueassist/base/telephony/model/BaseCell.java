/*
 * Holds the signal readings that all the cell types here share (asu, dbm, level) plus a cell type
 * tag, and maps each tag to a numeric code. Subclass constructors set cellType, and their equals
 * and hashCode build on the ones here by folding in the result of super. BaseCell's own equality
 * rests on dbm, asu and cellType only, so level never affects it.
 */
package com.valsaro.coverage.issueassist.base.telephony.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class BaseCell implements Serializable {

    /**
     * ASU reading that subclasses treat as unknown: CellCdma skips it, and CellNr stores -1 in its
     * place.
     */
    public static Integer UNKNOWN_ASU_LEVEL = 99;

    /**
     * Subclass constructors overwrite this; a bare BaseCell keeps UNKNOWN, code 4.
     */
    public CellTypeEnum cellType = CellTypeEnum.UNKNOWN;

    public int asu;
    public int dbm;
    public int level;

    /**
     * Requires the exact same runtime class, so a CellGsm never equals a CellLte with the same
     * readings; level is left out, so two cells that differ only in level compare equal.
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
        final BaseCell other = (BaseCell) obj;
        final EqualsBuilder eb = new EqualsBuilder();
        eb.append(dbm, other.dbm);
        eb.append(asu, other.asu);
        eb.append(cellType, other.cellType);
        return eb.isEquals();
    }

    /**
     * @return the asu
     */
    public int getAsu() {
        return asu;
    }

    /**
     * @return the cellType
     */
    public CellTypeEnum getCellType() {
        return cellType;
    }

    /**
     * @return the dbm
     */
    public int getDbm() {
        return dbm;
    }

    /**
     * @return the level
     */
    public int getLevel() {
        return level;
    }

    /**
     * Hashes the same three fields that equals compares, using the enum's numeric code, so equal
     * cells hash alike.
     */
    @Override
    public int hashCode() {
        final HashCodeBuilder hcb = new HashCodeBuilder();
        hcb.append(dbm);
        hcb.append(asu);
        hcb.append(cellType.getValue());
        return hcb.toHashCode();
    }

    /**
     * @param asu the asu to set
     */
    public void setAsu(final int asu) {
        this.asu = asu;
    }

    /**
     * @param dbm the dbm to set
     */
    public void setDbm(final int dbm) {
        this.dbm = dbm;
    }

    /**
     * @param level the level to set
     */
    public void setLevel(final int level) {
        this.level = level;
    }

    public enum CellTypeEnum {
        GSM(0), LTE(1), CDMA(2), WCDMA(3), UNKNOWN(4), NR(5);

        /**
         * Reverse index from numeric code to constant, filled once by the static block below from
         * the value of every constant.
         */
        private static final Map<Integer, CellTypeEnum> values = new HashMap<>(5);

        static {
            for (final CellTypeEnum v : CellTypeEnum.values()) {
                values.put(v.getValue(), v);
            }
        }

        private int value;

        CellTypeEnum(final int value) {
            this.value = value;
        }

        /**
         * Looks up a constant by its numeric code: 5 yields NR, while a code with no constant,
         * such as 6, yields null.
         */
        public static CellTypeEnum get(final int value) {
            return values.get(value);
        }

        public int getValue() {
            return value;
        }
    }
}
