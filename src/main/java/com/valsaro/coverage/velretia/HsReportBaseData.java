/*
 * Abstract ORMLite base for rows that belong to one HsReportConfigurationData. The link is stored
 * as a foreign id column. foreignAutoCreate inserts an unsaved configuration when a row is
 * created, and foreignAutoRefresh loads the configuration's fields when a row is read.
 */
package com.valsaro.coverage.velretia;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import model.BaseModel;

@DatabaseTable
public abstract class HsReportBaseData extends BaseModel {

    /**
     * The name of the foreign key column, exposed so that queries can filter rows by
     * configuration.
     */
    public static final String HS_REPORT_CONFIG_ID_COLUMN_NAME = "hsReportConfiguration_id";

    // Foreign key to the HsReportConfiguration object
    @DatabaseField(columnName = HS_REPORT_CONFIG_ID_COLUMN_NAME,
        foreign = true,
        foreignAutoCreate = true,
        foreignAutoRefresh = true)
    public HsReportConfigurationData hsReportConfiguration;

    public HsReportBaseData() {

    }

    public HsReportBaseData(long timestamp) {
        super(timestamp);
    }

    @Override
    public String toString() {
        return "HsReportBaseData{" + "hsReportConfiguration=" + hsReportConfiguration + "} " + super
            .toString();
    }
}
