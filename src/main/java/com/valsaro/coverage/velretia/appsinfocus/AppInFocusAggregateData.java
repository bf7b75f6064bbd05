/*
 * ORMLite parent entity that groups AppInFocusTimeData rows. It has no columns of its own beyond
 * the base fields and reaches its children through a lazily loaded foreign collection.
 */
package com.valsaro.coverage.velretia.appsinfocus;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.valsaro.coverage.velretia.HsReportBaseData;

@DatabaseTable(tableName = "AppInFocusAggregateDataDCF")
public class AppInFocusAggregateData extends HsReportBaseData {
    public static final String APPLICATION_FOCUS_TIMES_COLUMN_NAME = "applicationsfocustimes";

    public AppInFocusAggregateData() {
        super();
    }

    public AppInFocusAggregateData(long id) {
        super(id);
    }

    /**
     * Filled with the AppInFocusTimeData rows whose aggregate foreign column holds this row's id.
     */
    @ForeignCollectionField(columnName = APPLICATION_FOCUS_TIMES_COLUMN_NAME)
    public ForeignCollection<AppInFocusTimeData> applicationsFocusTimes;

    /**
     * Printing only the id keeps a child's toString, which embeds its aggregate, short, and it
     * does not touch the collection.
     */
    @Override
    public String toString() {
        return "aggregateId=" + _id;
    }
}
