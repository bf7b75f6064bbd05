package com.valsaro.coverage.devicehealth.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An application that is installed now; its id is the id of the application row.
 */
@DatabaseTable(tableName = "InstalledApplications")
public class InstalledApplicationModel {
    @DatabaseField(columnName = "application", id = true)
    private Integer application;

    public void setApplication(ApplicationModel application) {
        this.application = application.getId();
    }
}
