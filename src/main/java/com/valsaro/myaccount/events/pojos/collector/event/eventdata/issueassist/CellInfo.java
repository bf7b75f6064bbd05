/*
 * Carries one cell's readings as a Gson-mapped object. Eight fields use their Java names as JSON
 * keys under Gson's default naming policy, while lacTac and rsrpRsrqCqiLte use the snake_case keys
 * given by @SerializedName. Every field carries @Expose, so all ten take part when Gson is built
 * to honour that annotation. Each setter and its with* twin write the same field, and the with*
 * form returns this instance rather than a copy.
 */
package com.valsaro.myaccount.events.pojos.collector.event.eventdata.issueassist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CellInfo {

    /**
     * Numeric fields are boxed Long, so a key absent from the JSON leaves null rather than zero.
     * Gson cannot read a fractional JSON number into them.
     */
    @Expose
    private Long asu;
    @Expose
    private Long cellId;
    @Expose
    private String cellType;
    @Expose
    private Long dbm;
    @Expose
    private Long earfcn;
    /**
     * The JSON key here is lac_tac, not the field name. Renaming the field keeps the wire format,
     * but changing the annotation changes it.
     */
    @SerializedName("lac_tac")
    @Expose
    private Long lacTac;
    @Expose
    private String mcc;
    @Expose
    private String mnc;
    /**
     * Held as a single String rather than separate numbers, and the code applies no format to its
     * contents.
     */
    @SerializedName("rsrp_rsrq_cqi_lte")
    @Expose
    private String rsrpRsrqCqiLte;
    @Expose
    private Long timingAdvance;

    public Long getAsu() {
        return asu;
    }

    public Long getCellId() {
        return cellId;
    }

    public String getCellType() {
        return cellType;
    }

    public Long getDbm() {
        return dbm;
    }

    public Long getEarfcn() {
        return earfcn;
    }

    public Long getLacTac() {
        return lacTac;
    }

    public String getMcc() {
        return mcc;
    }

    public String getMnc() {
        return mnc;
    }

    public String getRsrpRsrqCqiLte() {
        return rsrpRsrqCqiLte;
    }

    public Long getTimingAdvance() {
        return timingAdvance;
    }

    public void setAsu(Long asu) {
        this.asu = asu;
    }

    public void setCellId(Long cellId) {
        this.cellId = cellId;
    }

    public void setCellType(String cellType) {
        this.cellType = cellType;
    }

    public void setDbm(Long dbm) {
        this.dbm = dbm;
    }

    public void setEarfcn(Long earfcn) {
        this.earfcn = earfcn;
    }

    public void setLacTac(Long lacTac) {
        this.lacTac = lacTac;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public void setRsrpRsrqCqiLte(String rsrpRsrqCqiLte) {
        this.rsrpRsrqCqiLte = rsrpRsrqCqiLte;
    }

    public void setTimingAdvance(Long timingAdvance) {
        this.timingAdvance = timingAdvance;
    }

    /**
     * A chain such as withAsu(x).withDbm(y) mutates and returns one instance, so any other holder
     * of that instance sees the change.
     */
    public CellInfo withAsu(Long asu) {
        this.asu = asu;
        return this;
    }

    public CellInfo withCellId(Long cellId) {
        this.cellId = cellId;
        return this;
    }

    public CellInfo withCellType(String cellType) {
        this.cellType = cellType;
        return this;
    }

    public CellInfo withDbm(Long dbm) {
        this.dbm = dbm;
        return this;
    }

    public CellInfo withEarfcn(Long earfcn) {
        this.earfcn = earfcn;
        return this;
    }

    public CellInfo withLacTac(Long lacTac) {
        this.lacTac = lacTac;
        return this;
    }

    public CellInfo withMcc(String mcc) {
        this.mcc = mcc;
        return this;
    }

    public CellInfo withMnc(String mnc) {
        this.mnc = mnc;
        return this;
    }

    public CellInfo withRsrpRsrqCqiLte(String rsrpRsrqCqiLte) {
        this.rsrpRsrqCqiLte = rsrpRsrqCqiLte;
        return this;
    }

    public CellInfo withTimingAdvance(Long timingAdvance) {
        this.timingAdvance = timingAdvance;
        return this;
    }

}
