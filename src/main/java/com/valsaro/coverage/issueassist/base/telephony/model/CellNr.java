/*
 * Captures a 5G NR cell from a platform CellInfoNr: network codes, NCI, PCI, NR-ARFCN, tracking
 * area, SS and CSI signal readings, and the timestamp. Unlike the other cell types here, it
 * normalises unknown values. Every numeric setter except setTimeStamp turns the platform's
 * MAX_VALUE marker into -1, and the constructor does the same for dbm, asu and level, which it
 * writes straight to the inherited fields. equals and hashCode use java.util.Objects and cover
 * every field this class adds, on top of the base comparison.
 */
package com.valsaro.coverage.issueassist.base.telephony.model;

import android.telephony.CellIdentityNr;
import android.telephony.CellInfoNr;
import android.telephony.CellSignalStrengthNr;

import adapters.NumericValueAdapter;

import java.util.Objects;

import unnamed.StringBuilders;

import com.google.gson.annotations.JsonAdapter;

public class CellNr extends BaseCell {

    private String mcc;
    private String mnc;
    private int nrPci;
    private int nrarfcn;

    private int ssSinr;
    private int ssRsrq;
    private int ssRsrp;

    private int csiSinr;
    private int csiRsrq;
    private int csiRsrp;
    private int nrTac;
    /**
     * Gson writes this field through NumericValueAdapter. The constructor sets it from getNci, the
     * same source as nrNci.
     */
    @JsonAdapter(NumericValueAdapter.class)
    private long cellId;
    private long nrNci;

    private long timeStamp;

    public CellNr() {
        super();
        cellType = CellTypeEnum.NR;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The base check covers dbm, asu and cellType; the rest compares every field this class
        // adds, and Objects.equals lets mcc and mnc be null.
        if (!super.equals(o)) return false;
        CellNr cellNr = (CellNr) o;
        return cellId == cellNr.cellId && nrarfcn == cellNr.nrarfcn && nrPci == cellNr.nrPci && nrTac == cellNr.nrTac && nrNci == cellNr.nrNci && csiRsrp == cellNr.csiRsrp
                && csiRsrq == cellNr.csiRsrq && csiSinr == cellNr.csiSinr && ssRsrp == cellNr.ssRsrp && ssRsrq == cellNr.ssRsrq && ssSinr == cellNr.ssSinr && timeStamp == cellNr.timeStamp
                && Objects.equals(mcc, cellNr.mcc) && Objects.equals(mnc, cellNr.mnc);
    }

    public long getCellId() {
        return cellId;
    }

    public int getCsiRsrp() {
        return csiRsrp;
    }

    public int getCsiRsrq() {
        return csiRsrq;
    }

    public int getCsiSinr() {
        return csiSinr;
    }

    public String getMcc() {
        return mcc;
    }

    public String getMnc() {
        return mnc;
    }

    public long getNrNci() {
        return nrNci;
    }

    public int getNrPci() {
        return nrPci;
    }

    public int getNrTac() {
        return nrTac;
    }

    public int getNrarfcn() {
        return nrarfcn;
    }

    public int getSsRsrp() {
        return ssRsrp;
    }

    public int getSsRsrq() {
        return ssRsrq;
    }

    public int getSsSinr() {
        return ssSinr;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public int hashCode() {
        // Objects.hash over the base hash and every field that equals compares, so equal cells
        // hash alike; a null mcc or mnc is accepted.
        return Objects.hash(super.hashCode(), cellId, nrarfcn, nrPci, nrTac, nrNci, mcc, mnc, csiRsrp, csiRsrq, csiSinr, ssRsrp, ssRsrq, ssSinr, timeStamp);
    }

    public void setCellId(long cellId) {
        // Long.MAX_VALUE marks an unknown id and is stored as -1, so 12345 stays 12345 while
        // Long.MAX_VALUE becomes -1; setNrNci follows the same rule.
        this.cellId = cellId == Long.MAX_VALUE ? -1 : cellId;
    }

    public void setCsiRsrp(int csiRsrp) {
        // The int setters from here on share one rule: Integer.MAX_VALUE, the unknown marker, is
        // stored as -1 and any other value as given. For example, setSsRsrp(Integer.MAX_VALUE)
        // stores -1, while setSsRsrp(-95) stores -95.
        this.csiRsrp = csiRsrp == Integer.MAX_VALUE ? -1 : csiRsrp;
    }

    public void setCsiRsrq(int csiRsrq) {
        this.csiRsrq = csiRsrq == Integer.MAX_VALUE ? -1 : csiRsrq;
    }

    public void setCsiSinr(int csiSinr) {
        this.csiSinr = csiSinr == Integer.MAX_VALUE ? -1 : csiSinr;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public void setNrNci(long nrNci) {
        this.nrNci = nrNci == Long.MAX_VALUE ? -1 : nrNci;
    }

    public void setNrPci(int nrPci) {
        this.nrPci = nrPci == Integer.MAX_VALUE ? -1 : nrPci;
    }

    public void setNrTac(int nrTac) {
        this.nrTac = nrTac == Integer.MAX_VALUE ? -1 : nrTac;
    }

    public void setNrarfcn(int nrarfcn) {
        this.nrarfcn = nrarfcn == Integer.MAX_VALUE ? -1 : nrarfcn;
    }

    public void setSsRsrp(int ssRsrp) {
        this.ssRsrp = ssRsrp == Integer.MAX_VALUE ? -1 : ssRsrp;
    }

    public void setSsRsrq(int ssRsrq) {
        this.ssRsrq = ssRsrq == Integer.MAX_VALUE ? -1 : ssRsrq;
    }

    public void setSsSinr(int ssSinr) {
        this.ssSinr = ssSinr == Integer.MAX_VALUE ? -1 : ssSinr;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public String toString() {
        final StringBuilder sb = StringBuilders.newBuilder("CellNr[cellId=");
        sb.append(cellId);
        sb.append(", nrarfcn=");
        sb.append(nrarfcn);
        sb.append(", nrPci=");
        sb.append(nrPci);
        sb.append(", nrTac=");
        sb.append(nrTac);
        sb.append(", nrNci=");
        sb.append(nrNci);
        sb.append(", mcc='");
        sb.append(mcc).append('\'').append(", mnc='");
        sb.append(mnc).append('\'').append(", csiRsrp=");
        return sb.append(csiRsrp).append(", csiRsrq=").append(csiRsrq).append(", csiSinr=").append(csiSinr)
                .append(", ssRsrp=").append(ssRsrp).append(", ssRsrq=").append(ssRsrq).append(", ssSinr=")
                .append(ssSinr).append(", timeStamp=").append(timeStamp).append(", cellType=").append(cellType)
                .append(", dbm=").append(dbm).append(", asu=").append(asu).append(", level=").append(level).append(']')
                .toString();
    }

    public CellNr(final CellInfoNr cellInfo) {
        this();

        // CellInfoNr returns the general CellSignalStrength and CellIdentity types, so both are
        // cast to their NR forms.
        CellSignalStrengthNr cssn = (CellSignalStrengthNr) cellInfo.getCellSignalStrength();
        CellIdentityNr cin = (CellIdentityNr) cellInfo.getCellIdentity();

        long nci = cin.getNci();

        // The codes are taken as strings straight from the identity, with no unknown check, and
        // can be null.
        this.mcc = cin.getMccString();
        this.mnc = cin.getMncString();

        int nrarfcn = cin.getNrarfcn();
        int pci = cin.getPci();

        int tac = cin.getTac();

        long nrNci = cin.getNci();

        // cellId and nrNci are both fed from getNci readings, and each setter turns Long.MAX_VALUE
        // into -1.
        setCellId(nci);
        setNrarfcn(nrarfcn);
        setNrPci(pci);
        setNrTac(tac);
        setNrNci(nrNci);

        int dbm = cssn.getDbm();
        int asu = cssn.getAsuLevel();

        int csiRsrp = cssn.getCsiRsrp();
        int csiRsrq = cssn.getCsiRsrq();
        int csiSinr = cssn.getCsiSinr();

        int ssRsrp = cssn.getSsRsrp();
        int ssRsrq = cssn.getSsRsrq();
        int ssSinr = cssn.getSsSinr();

        int level = cssn.getLevel();

        // asu, dbm and level bypass the BaseCell setters and are normalised here: an ASU of 99
        // (UNKNOWN_ASU_LEVEL) becomes -1, and a dbm or level equal to Integer.MAX_VALUE becomes
        // -1. For example, ASU 99 is stored as -1, while 40 is kept.
        this.asu = asu == UNKNOWN_ASU_LEVEL.intValue() ? -1 : asu;
        this.dbm = dbm == Integer.MAX_VALUE ? -1 : dbm;

        setCsiRsrp(csiRsrp);
        setCsiRsrq(csiRsrq);
        setCsiSinr(csiSinr);

        setSsRsrp(ssRsrp);
        setSsRsrq(ssRsrq);
        setSsSinr(ssSinr);

        this.level = level == Integer.MAX_VALUE ? -1 : level;
        // The timestamp is copied as reported, with no marker check.
        this.timeStamp = cellInfo.getTimeStamp();
    }
}
