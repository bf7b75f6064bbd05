/*
 * Stores one timestamped set of uplink radio metrics as an ORMLite entity in the
 * UplinkRfConfigurationDataDCF table, each metric kept as a primary and a second pair. cqi, mcs,
 * ri and tbs are numeric columns, while modulation scheme and pmi are held as text, so readers
 * must compare or parse those as strings. Callers create the object with a timestamp and set
 * whichever fields they have, and any field left unset stays null in the stored row.
 */
package com.valsaro.coverage.jaldelix.lte.data.meltemex;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.metrics.model.MelteMexEntity;

@DatabaseTable(tableName = "UplinkRfConfigurationDataDCF")
public class UplinkRfConfigurationData extends MelteMexEntity {

    /**
     * Each numeric metric is a boxed Integer, so null marks a value that was never supplied and is
     * distinct from a real reading of zero.
     */
    @DatabaseField
    private Integer cqiPrimary;
    @DatabaseField
    private Integer cqiSecond;
    @DatabaseField
    private Integer mcsPrimary;
    @DatabaseField
    private Integer mcsSecond;
    /**
     * Modulation scheme and pmi are free-form strings with no check on their content, and an empty
     * string and null are stored as different values.
     */
    @DatabaseField
    private String modulationSchemePrimary;
    @DatabaseField
    private String modulationSchemeSecond;
    @DatabaseField
    private String pmiPrimary;
    @DatabaseField
    private String pmiSecond;
    @DatabaseField
    private Integer riPrimary;
    @DatabaseField
    private Integer riSecond;
    @DatabaseField
    private Integer tbsPrimary;
    @DatabaseField
    private Integer tbsSecond;

    /**
     * ORMLite needs this constructor to create the object for a row before it assigns the
     * annotated fields by reflection, and every metric stays null until that happens.
     */
    public UplinkRfConfigurationData() {
    }

    /**
     * Only the timestamp is set, in MelteMexEntity, and each metric field stays null until a
     * setter is called.
     */
    public UplinkRfConfigurationData(final long timestamp) {
        super(timestamp);
    }

    public Integer getCqiPrimary() {
        return cqiPrimary;
    }

    public Integer getCqiSecond() {
        return cqiSecond;
    }

    public Integer getMcsPrimary() {
        return mcsPrimary;
    }

    public Integer getMcsSecond() {
        return mcsSecond;
    }

    public String getModulationSchemePrimary() {
        return modulationSchemePrimary;
    }

    public String getModulationSchemeSecond() {
        return modulationSchemeSecond;
    }

    public String getPmiPrimary() {
        return pmiPrimary;
    }

    public String getPmiSecond() {
        return pmiSecond;
    }

    public Integer getRiPrimary() {
        return riPrimary;
    }

    public Integer getRiSecond() {
        return riSecond;
    }

    public Integer getTbsPrimary() {
        return tbsPrimary;
    }

    public Integer getTbsSecond() {
        return tbsSecond;
    }

    /**
     * Each setter stores the value exactly as given, null included, with no range check, so any
     * validation is up to the caller.
     */
    public void setCqiPrimary(final Integer cqiPrimary) {
        this.cqiPrimary = cqiPrimary;
    }

    public void setCqiSecond(final Integer cqiSecond) {
        this.cqiSecond = cqiSecond;
    }

    public void setMcsPrimary(final Integer mcsPrimary) {
        this.mcsPrimary = mcsPrimary;
    }

    public void setMcsSecond(final Integer mcsSecond) {
        this.mcsSecond = mcsSecond;
    }

    public void setModulationSchemePrimary(final String modulationSchemePrimary) {
        this.modulationSchemePrimary = modulationSchemePrimary;
    }

    public void setModulationSchemeSecond(final String modulationSchemeSecond) {
        this.modulationSchemeSecond = modulationSchemeSecond;
    }

    public void setPmiPrimary(final String pmiPrimary) {
        this.pmiPrimary = pmiPrimary;
    }

    public void setPmiSecond(final String pmiSecond) {
        this.pmiSecond = pmiSecond;
    }

    public void setRiPrimary(final Integer riPrimary) {
        this.riPrimary = riPrimary;
    }

    public void setRiSecond(final Integer riSecond) {
        this.riSecond = riSecond;
    }

    public void setTbsPrimary(final Integer tbsPrimary) {
        this.tbsPrimary = tbsPrimary;
    }

    public void setTbsSecond(final Integer tbsSecond) {
        this.tbsSecond = tbsSecond;
    }
}
