package com.valsaro.coverage.devicehealth.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An application the app tracker has seen, one row per package.
 */
@DatabaseTable(tableName = "Applications")
public class ApplicationModel {
    @DatabaseField(columnName = "_id", generatedId = true)
    private Integer id;

    @DatabaseField(columnName = "package", unique = true)
    private String packageName;

    @DatabaseField(columnName = "label")
    private String label;

    public ApplicationModel() {
    }

    public ApplicationModel(String packageName, String label) {
        this.packageName = packageName;
        this.label = label;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
