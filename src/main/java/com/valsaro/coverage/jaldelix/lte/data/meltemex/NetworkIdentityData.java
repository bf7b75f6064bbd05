package com.valsaro.coverage.jaldelix.lte.data.meltemex;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.metrics.model.MelteMexEntity;

/**
 * {@link NetworkIdentityData} defines all fields in NetworkIdentityData type
 */
@DatabaseTable(tableName = "NetworkIdentityDataDCF")
public class NetworkIdentityData extends MelteMexEntity {

    /**
     * Identity values are kept as Strings, so leading zeros and any non-numeric text survive
     * storage unchanged.
     */
    @DatabaseField
    private String cidPCell;
    @DatabaseField
    private String cidSCell;
    @DatabaseField
    private String cidSCell2;
    /**
     * A Boolean wrapper, so three states can be stored: true, false, or NULL when the state is
     * unknown.
     */
    @DatabaseField
    private Boolean isWifiConnected;
    @DatabaseField
    private String lacPCell;
    @DatabaseField
    private String lacSCell;
    @DatabaseField
    private String lacSCell2;
    /**
     * Held as text so that a code such as one with leading zeros keeps its exact digits.
     */
    @DatabaseField
    private String mcc;
    /**
     * Held as text like mcc; converting it to a number would drop leading zeros and change the
     * stored value.
     */
    @DatabaseField
    private String mnc;
    @DatabaseField
    private String pciPCell;
    @DatabaseField
    private String pciSCell;
    @DatabaseField
    private String pciSCell2;
    @DatabaseField
    private String tac;

    /**
     * ORMLite needs this no-argument constructor to build objects when loading rows.
     */
    public NetworkIdentityData() {
    }

    /**
     * Constructor
     * @param timeStamp Timestamp of the data
     */
    public NetworkIdentityData(long timeStamp) {
        // The timestamp is kept by MelteMexEntity; all identity fields here start as null.
        super(timeStamp);
    }

    /**
     * Get cidPCell
     *
     * @return cidPCell
     */
    public String getCidPCell() {
        return cidPCell;
    }

    /**
     * Get cidSCell
     *
     * @return cidSCell
     */
    public String getCidSCell() {
        return cidSCell;
    }

    /**
     * Get cidSCell2
     *
     * @return cidSCell2
     */
    public String getCidSCell2() {
        return cidSCell2;
    }

    /**
     * Get if wifi is connected
     *
     * @return Is wifi connected
     */
    public Boolean getIsWifiConnected() {
        // Returns null when the Wi-Fi state was never recorded; unboxing it into a boolean without
        // a check throws.
        return isWifiConnected;
    }

    /**
     * Get lacPCell
     *
     * @return lacPCell
     */
    public String getLacPCell() {
        return lacPCell;
    }

    /**
     * Get lacSCell
     *
     * @return lacSCell
     */
    public String getLacSCell() {
        return lacSCell;
    }

    /**
     * Get lacSCell2
     *
     * @return lacSCell2
     */
    public String getLacSCell2() {
        return lacSCell2;
    }

    /**
     * Get MCC
     *
     * @return MCC
     */
    public String getMcc() {
        // Returned as stored, leading zeros included; parse it only if a numeric form is needed.
        return mcc;
    }

    /**
     * Get MNC
     *
     * @return MNC
     */
    public String getMnc() {
        return mnc;
    }

    /**
     * Get pciPCell
     *
     * @return pciPCell
     */
    public String getPciPCell() {
        return pciPCell;
    }

    /**
     * Get pciSCell
     *
     * @return pciSCell
     */
    public String getPciSCell() {
        return pciSCell;
    }

    /**
     * Get pciSCell2
     *
     * @return pciSCell2
     */
    public String getPciSCell2() {
        return pciSCell2;
    }

    /**
     * Get TAC
     *
     * @return TAC
     */
    public String getTac() {
        return tac;
    }

    /**
     * Set cidPCell
     *
     * @param cidPCell the CidPCell to set
     */
    public void setCidPCell(String cidPCell) {
        // No format check is done; any string, including an empty one or null, is stored.
        this.cidPCell = cidPCell;
    }

    /**
     * Set cidSCell
     *
     * @param cidSCell the CidSCell to set
     */
    public void setCidSCell(String cidSCell) {
        this.cidSCell = cidSCell;
    }

    /**
     * Set cidSCell2
     *
     * @param cidSCell2 the CidSCell2 to set
     */
    public void setCidSCell2(String cidSCell2) {
        this.cidSCell2 = cidSCell2;
    }

    /**
     * Set if wifi is connected
     *
     * @param isWifiConnected the isWifiConnected to set
     */
    public void setIsWifiConnected(Boolean isWifiConnected) {
        // Passing null records the state as unknown rather than as false.
        this.isWifiConnected = isWifiConnected;
    }

    /**
     * Set LacPCell
     *
     * @param lacPCell the LacPCell to set
     */
    public void setLacPCell(String lacPCell) {
        this.lacPCell = lacPCell;
    }

    /**
     * Set lacSCell
     *
     * @param lacSCell the LacSCell to set
     */
    public void setLacSCell(String lacSCell) {
        this.lacSCell = lacSCell;
    }

    /**
     * Set lacSCell2
     *
     * @param lacSCell2 the LacSCell2 to set
     */
    public void setLacSCell2(String lacSCell2) {
        this.lacSCell2 = lacSCell2;
    }

    /**
     * Set Mcc
     *
     * @param mcc the mcc to set
     */
    public void setMcc(String mcc) {
        // Stored verbatim; no padding or trimming is applied.
        this.mcc = mcc;
    }

    /**
     * Set MNC
     *
     * @param mnc the mnc to set
     */
    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    /**
     * Set pciPCell
     *
     * @param pciPCell the PciPCell to set
     */
    public void setPciPCell(String pciPCell) {
        this.pciPCell = pciPCell;
    }

    /**
     * Set pciSCell
     *
     * @param pciSCell the PciSCell to set
     */
    public void setPciSCell(String pciSCell) {
        this.pciSCell = pciSCell;
    }

    /**
     * Set pciSCell2
     *
     * @param pciSCell2 the PciSCell2 to set
     */
    public void setPciSCell2(String pciSCell2) {
        this.pciSCell2 = pciSCell2;
    }

    /**
     * Set TAC
     *
     * @param tac the tac to set
     */
    public void setTac(String tac) {
        // Stored as a string exactly as given, with no numeric validation.
        this.tac = tac;
    }
}
