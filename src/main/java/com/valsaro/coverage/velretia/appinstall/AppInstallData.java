/*
 * ORMLite entity that records one action string against an AppIdentifierModel, in table
 * AppInstallDataDCF, alongside the base report fields.
 */
package com.valsaro.coverage.velretia.appinstall;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valsaro.coverage.velretia.HsReportBaseData;
import com.valsaro.coverage.velretia.appidentifier.AppIdentifierModel;

@DatabaseTable(tableName = "AppInstallDataDCF")
public class AppInstallData extends HsReportBaseData {

    public static final String COLUMN_NAME_ACTION = "action";

    public AppInstallData() {
        super();
    }

    public AppInstallData(long id) {
        super(id);
    }

    /**
     * foreignAutoCreate inserts the referenced identifier when this row is created if the
     * identifier has no id yet. Because packageName is unique, that insert fails for a package
     * already stored. foreignAutoRefresh loads the identifier's full fields on query, not just its
     * id.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    public AppIdentifierModel identifier;
    @DatabaseField(columnName = AppInstallData.COLUMN_NAME_ACTION)
    public String action;

    @Override
    public String toString() {
        return "AppInstallData{" +
                "action='" + action + '\'' +
                ", identifier=" + identifier +
                "} " + super.toString();
    }
}
