package com.valsaro.coverage.jaldelix.lte.data.meltemex;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import app.metrics.model.MelteMexEntity;

/**
 * Bearer Configuration Data table
 */
@DatabaseTable(tableName = "BearerConfigurationDataDCF")
public class BearerConfigurationData extends MelteMexEntity {

    @DatabaseField
    private Integer bearer1QCI;
    @DatabaseField
    private Integer bearer2QCI;
    @DatabaseField
    private Integer bearer3QCI;
    @DatabaseField
    private Integer bearer4QCI;
    @DatabaseField
    private String bearer1APN;
    @DatabaseField
    private String bearer2APN;
    @DatabaseField
    private String bearer3APN;
    @DatabaseField
    private String bearer4APN;
    /**
     * Nothing here ties this count to how many of the four bearer slots are filled; callers must
     * keep the two consistent themselves.
     */
    @DatabaseField
    private Integer numberOfActiveBearers;

    /**
     * ORMLite builds rows read back from the table through this no-argument constructor, so it
     * must stay even if no code here calls it.
     */
    public BearerConfigurationData() {
    }

    /**
     * Constructor
     * @param timeStamp Timestamp of the data
     */
    public BearerConfigurationData(long timeStamp) {
        // The timestamp is held by MelteMexEntity; this class stores only the bearer columns.
        super(timeStamp);
    }

    /**
     * Get bearer1APN
     *
     * @return bearer1APN
     */
    public String getBearer1APN() {
        // Returns null when the slot was never set or the stored column is NULL.
        return bearer1APN;
    }

    /**
     * Get bearer1QCI
     *
     * @return bearer1QCI
     */
    public Integer getBearer1QCI() {
        // May be null; unboxing it into an int without a check throws NullPointerException.
        return bearer1QCI;
    }

    /**
     * Get bearer2APN
     *
     * @return bearer2APN
     */
    public String getBearer2APN() {
        return bearer2APN;
    }

    /**
     * Get bearer2QCI
     *
     * @return bearer2QCI
     */
    public Integer getBearer2QCI() {
        return bearer2QCI;
    }

    /**
     * Get bearer3APN
     *
     * @return bearer3APN
     */
    public String getBearer3APN() {
        return bearer3APN;
    }

    /**
     * Get bearer3QCI
     *
     * @return bearer3QCI
     */
    public Integer getBearer3QCI() {
        return bearer3QCI;
    }

    /**
     * Get bearer4APN
     *
     * @return bearer4APN
     */
    public String getBearer4APN() {
        return bearer4APN;
    }

    /**
     * Get bearer4QCI
     *
     * @return bearer4QCI
     */
    public Integer getBearer4QCI() {
        return bearer4QCI;
    }

    /**
     * Get number of active bearers
     *
     * @return number of active bearers
     */
    public Integer getNumberOfActiveBearers() {
        // May be null when no count was recorded, which is distinct from zero active bearers.
        return numberOfActiveBearers;
    }

    /**
     * Set bearer1APN
     *
     * @param bearer1APN the Bearer1APN to set
     */
    public void setBearer1APN(String bearer1APN) {
        // No validation is done; null, empty or repeated APN names are stored exactly as given.
        this.bearer1APN = bearer1APN;
    }

    /**
     * Set bearer1QCI
     *
     * @param bearer1QCI the Bearer1QCI to set
     */
    public void setBearer1QCI(Integer bearer1QCI) {
        this.bearer1QCI = bearer1QCI;
    }

    /**
     * Set bearer2APN
     *
     * @param bearer2APN the Bearer2APN to set
     */
    public void setBearer2APN(String bearer2APN) {
        this.bearer2APN = bearer2APN;
    }

    /**
     * Set bearer2QCI
     *
     * @param bearer2QCI the Bearer2QCI to set
     */
    public void setBearer2QCI(Integer bearer2QCI) {
        this.bearer2QCI = bearer2QCI;
    }

    /**
     * Set bearer3APN
     *
     * @param bearer3APN the Bearer3APN to set
     */
    public void setBearer3APN(String bearer3APN) {
        this.bearer3APN = bearer3APN;
    }

    /**
     * Set bearer3QCI
     *
     * @param bearer3QCI the Bearer3QCI to set
     */
    public void setBearer3QCI(Integer bearer3QCI) {
        this.bearer3QCI = bearer3QCI;
    }

    /**
     * Set bearer4APN
     *
     * @param bearer4APN the Bearer4APN to set
     */
    public void setBearer4APN(String bearer4APN) {
        this.bearer4APN = bearer4APN;
    }

    /**
     * Set bearer4QCI
     *
     * @param bearer4QCI the Bearer4QCI to set
     */
    public void setBearer4QCI(Integer bearer4QCI) {
        this.bearer4QCI = bearer4QCI;
    }

    /**
     * Set number of active bearers
     *
     * @param numberOfActiveBearers Number of active bearers
     */
    public void setNumberOfActiveBearers(Integer numberOfActiveBearers) {
        // Stored as given, with no check against the number of filled bearer slots.
        this.numberOfActiveBearers = numberOfActiveBearers;
    }
}
