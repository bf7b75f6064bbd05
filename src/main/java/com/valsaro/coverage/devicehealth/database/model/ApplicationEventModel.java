package com.valsaro.coverage.devicehealth.database.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One install, update or removal of an application; the event name is the ordinal of the event type.
 */
@DatabaseTable(tableName = "ApplicationEvents")
public class ApplicationEventModel {
    @DatabaseField(columnName = "_id", generatedId = true)
    private Integer id;

    @DatabaseField(columnName = "name")
    private int eventName;

    @DatabaseField(columnName = "column", index = true)
    private long timeStamp;

    @DatabaseField(columnName = "application", foreign = true)
    private ApplicationModel application;

    public ApplicationEventModel() {
    }

    public ApplicationEventModel(int eventName, long timeStamp, ApplicationModel application) {
        this.eventName = eventName;
        this.timeStamp = timeStamp;
        this.application = application;
    }

    public int getEventName() {
        return eventName;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public ApplicationModel getApplication() {
        return application;
    }
}
