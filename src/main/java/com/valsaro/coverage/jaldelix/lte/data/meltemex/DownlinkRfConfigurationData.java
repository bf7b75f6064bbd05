package com.valsaro.coverage.jaldelix.lte.data.meltemex;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.metrics.model.MelteMexEntity;

/**
 * Downlink RF Configuration Data table
 */
@DatabaseTable(tableName = "DownlinkRfConfigurationDataDCF")
public class DownlinkRfConfigurationData extends MelteMexEntity {

    /**
     * Each field becomes a column named after it, so renaming a field changes the
     * DownlinkRfConfigurationDataDCF schema.
     */
    @DatabaseField
    private Integer layersNumberPrimary;
    @DatabaseField
    private Integer layersNumberSecond;
    @DatabaseField
    private Integer layersNumberThird;
    /**
     * Integer rather than int, so a carrier that is absent or unreported is stored as NULL and not
     * as zero.
     */
    @DatabaseField
    private Integer mcsPrimary;
    @DatabaseField
    private Integer mcsSecond;
    @DatabaseField
    private Integer mcsThird;
    /**
     * Modulation schemes are stored as free text, not codes; nothing here restricts which strings
     * are accepted.
     */
    @DatabaseField
    private String modulationSchemePrimary;
    @DatabaseField
    private String modulationSchemeSecond;
    @DatabaseField
    private String modulationSchemeThird;
    /**
     * No relation between the PRB count and the TBS value is enforced or computed here; both are
     * stored exactly as set.
     */
    @DatabaseField
    private Integer prbPrimary;
    @DatabaseField
    private Integer prbSecond;
    @DatabaseField
    private Integer prbThird;
    /**
     * TBS is held in an Integer, so a value above Integer.MAX_VALUE cannot be represented and must
     * be handled before it is set.
     */
    @DatabaseField
    private Integer tbsPrimary;
    @DatabaseField
    private Integer tbsSecond;
    @DatabaseField
    private Integer tbsThird;

    /**
     * ORMLite builds instances through this no-argument constructor when reading rows, so it has
     * to stay.
     */
    public DownlinkRfConfigurationData() {
    }

    /**
     * Constructor
     * @param timeStamp Timestamp of the data
     */
    public DownlinkRfConfigurationData(long timeStamp) {
        // The timestamp lives in MelteMexEntity; every per-carrier field starts as null.
        super(timeStamp);
    }

    /**
     * Get layersNumberPrimary
     *
     * @return layersNumberPrimary
     */
    public Integer getLayersNumberPrimary() {
        // Returns null when not set; callers must check before unboxing.
        return layersNumberPrimary;
    }

    /**
     * Get layersNumberSecond
     *
     * @return layersNumberSecond
     */
    public Integer getLayersNumberSecond() {
        return layersNumberSecond;
    }

    /**
     * Get layersNumberThird
     *
     * @return layersNumberThird
     */
    public Integer getLayersNumberThird() {
        return layersNumberThird;
    }

    /**
     * Get mcsPrimary
     *
     * @return mcsPrimary
     */
    public Integer getMcsPrimary() {
        return mcsPrimary;
    }

    /**
     * Get mcsSecond
     *
     * @return mcsSecond
     */
    public Integer getMcsSecond() {
        return mcsSecond;
    }

    /**
     * Get mcsThird
     *
     * @return mcsThird
     */
    public Integer getMcsThird() {
        return mcsThird;
    }

    /**
     * Get modulationSchemePrimary
     *
     * @return modulationSchemePrimary
     */
    public String getModulationSchemePrimary() {
        // May be null or empty; both are stored and returned as given.
        return modulationSchemePrimary;
    }

    /**
     * Get modulationSchemeSecond
     *
     * @return modulationSchemeSecond
     */
    public String getModulationSchemeSecond() {
        return modulationSchemeSecond;
    }

    /**
     * Get modulationSchemeThird
     *
     * @return modulationSchemeThird
     */
    public String getModulationSchemeThird() {
        return modulationSchemeThird;
    }

    /**
     * Get prbPrimary
     *
     * @return prbPrimary
     */
    public Integer getPrbPrimary() {
        return prbPrimary;
    }

    /**
     * Get prbSecond
     *
     * @return prbSecond
     */
    public Integer getPrbSecond() {
        return prbSecond;
    }

    /**
     * Get prbThird
     *
     * @return prbThird
     */
    public Integer getPrbThird() {
        return prbThird;
    }

    /**
     * Get tbsPrimary
     *
     * @return tbsPrimary
     */
    public Integer getTbsPrimary() {
        return tbsPrimary;
    }

    /**
     * Get tbsSecond
     *
     * @return tbsSecond
     */
    public Integer getTbsSecond() {
        return tbsSecond;
    }

    /**
     * Get tbsThird
     *
     * @return tbsThird
     */
    public Integer getTbsThird() {
        return tbsThird;
    }

    /**
     * Set layersNumberPrimary
     *
     * @param layersNumberPrimary the LayersNumberPrimary to set
     */
    public void setLayersNumberPrimary(Integer layersNumberPrimary) {
        // No validation is done; negative or out-of-range values are stored unchanged.
        this.layersNumberPrimary = layersNumberPrimary;
    }

    /**
     * Set layersNumberSecond
     *
     * @param layersNumberSecond the LayersNumberSecond to set
     */
    public void setLayersNumberSecond(Integer layersNumberSecond) {
        this.layersNumberSecond = layersNumberSecond;
    }

    /**
     * Set layersNumberThird
     *
     * @param layersNumberThird the LayersNumberThird to set
     */
    public void setLayersNumberThird(Integer layersNumberThird) {
        this.layersNumberThird = layersNumberThird;
    }

    /**
     * Set mcsPrimary
     *
     * @param mcsPrimary the McsPrimary to set
     */
    public void setMcsPrimary(Integer mcsPrimary) {
        this.mcsPrimary = mcsPrimary;
    }

    /**
     * Set mcsSecond
     *
     * @param mcsSecond the McsSecond to set
     */
    public void setMcsSecond(Integer mcsSecond) {
        this.mcsSecond = mcsSecond;
    }

    /**
     * Set mcsThird
     *
     * @param mcsThird the McsThird to set
     */
    public void setMcsThird(Integer mcsThird) {
        this.mcsThird = mcsThird;
    }

    /**
     * Set modulationSchemePrimary
     *
     * @param modulationSchemePrimary the ModulationSchemePrimary to set
     */
    public void setModulationSchemePrimary(String modulationSchemePrimary) {
        // The string is stored as passed, with no normalisation of case or spacing.
        this.modulationSchemePrimary = modulationSchemePrimary;
    }

    /**
     * Set modulationSchemeSecond
     *
     * @param modulationSchemeSecond the ModulationSchemeSecond to set
     */
    public void setModulationSchemeSecond(String modulationSchemeSecond) {
        this.modulationSchemeSecond = modulationSchemeSecond;
    }

    /**
     * Set modulationSchemeThird
     *
     * @param modulationSchemeThird the ModulationSchemeThird to set
     */
    public void setModulationSchemeThird(String modulationSchemeThird) {
        this.modulationSchemeThird = modulationSchemeThird;
    }

    /**
     * Set prbPrimary
     *
     * @param prbPrimary the PrbPrimary to set
     */
    public void setPrbPrimary(Integer prbPrimary) {
        this.prbPrimary = prbPrimary;
    }

    /**
     * Set prbSecond
     *
     * @param prbSecond the PrbSecond to set
     */
    public void setPrbSecond(Integer prbSecond) {
        this.prbSecond = prbSecond;
    }

    /**
     * Set prbThird
     *
     * @param prbThird the PrbThird to set
     */
    public void setPrbThird(Integer prbThird) {
        this.prbThird = prbThird;
    }

    /**
     * Set tbsPrimary
     *
     * @param tbsPrimary the TbsPrimary to set
     */
    public void setTbsPrimary(Integer tbsPrimary) {
        // Stored as given, with no check against the PRB or MCS fields for the same carrier.
        this.tbsPrimary = tbsPrimary;
    }

    /**
     * Set tbsSecond
     *
     * @param tbsSecond the TbsSecond to set
     */
    public void setTbsSecond(Integer tbsSecond) {
        this.tbsSecond = tbsSecond;
    }

    /**
     * Set tbsThird
     *
     * @param tbsThird the TbsThird to set
     */
    public void setTbsThird(Integer tbsThird) {
        this.tbsThird = tbsThird;
    }
}
