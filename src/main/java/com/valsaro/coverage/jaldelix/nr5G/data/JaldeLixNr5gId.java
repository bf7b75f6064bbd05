/*
 * Maps one stored record of a trigger id and an API version onto a database table through ORMLite
 * annotations, adding both values to the fields inherited from HsReportBaseData.
 */
package com.valsaro.coverage.jaldelix.nr5G.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valsaro.coverage.jaldelix.lte.MelteMexWrapper;
import com.valsaro.coverage.velretia.HsReportBaseData;

@DatabaseTable(tableName = "EchoLocateNr5gId")
public class JaldeLixNr5gId extends HsReportBaseData {

    /**
     * Public so queries can name the same columns that the annotations below use; changing a
     * constant changes the stored column name.
     */
    public static final String TRIGGER_ID_COLUMN_NAME = "triggerId";
    public static final String API_VERSION_COLUMN_NAME = "apiVersion";

    @DatabaseField(columnName = TRIGGER_ID_COLUMN_NAME)
    private Integer triggerId;
    @DatabaseField(columnName = API_VERSION_COLUMN_NAME)
    private MelteMexWrapper.ApiVersion apiVersion;

    public JaldeLixNr5gId(long timestamp) {
        super(timestamp);
    }

    public JaldeLixNr5gId() {
    }

    public MelteMexWrapper.ApiVersion getApiVersion() {
        return apiVersion;
    }

    public Integer getTriggerId() {
        return triggerId;
    }

    public void setApiVersion(MelteMexWrapper.ApiVersion apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setTriggerId(Integer triggerId) {
        this.triggerId = triggerId;
    }

    @Override
    public String toString() {
        // Joins the trigger id and the API version with an underscore, so triggerId 3 gives "3_"
        // followed by the version's string form; a null field prints as "null".
        return new StringBuilder()
                .append(triggerId).append("_").append(apiVersion)
                .toString();
    }
}
