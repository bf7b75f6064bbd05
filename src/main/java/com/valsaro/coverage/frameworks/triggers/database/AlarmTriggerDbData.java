package com.valsaro.coverage.frameworks.triggers.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The id of one scheduled alarm trigger, kept so stale alarms can be cancelled after a restart.
 */
@DatabaseTable(tableName = "AlarmTriggerDbData")
public class AlarmTriggerDbData {

    @DatabaseField(id = true, columnName = "uuid")
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
