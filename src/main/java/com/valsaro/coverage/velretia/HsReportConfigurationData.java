/*
 * ORMLite entity for one report configuration stored in a fixed table. It records a start and end
 * time, finished and closed flags, and the upload SendState. The public column-name constants let
 * queries refer to the columns by name.
 */
package com.valsaro.coverage.velretia;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import model.BaseModel;

@DatabaseTable(tableName = "HsReportConfigurationDataDCF")
public class HsReportConfigurationData extends BaseModel {

    public static final String COLUMN_NAME_END_TIME = "endTime";

    public static final String COLUMN_NAME_FINISHED = "finished";

    public static final String COLUMN_NAME_CLOSED = "closed";

    public static final String COLUMN_NAME_SEND_STATUS = "sendState";

    /**
     * No column name is given, so the field name is used. HsReportModule derives the restored tick
     * count from this value.
     */
    @DatabaseField
    public long startTime;

    @DatabaseField(columnName = COLUMN_NAME_END_TIME)
    public long endTime;

    @DatabaseField(columnName = COLUMN_NAME_FINISHED)
    public boolean finished;

    @DatabaseField(columnName = COLUMN_NAME_CLOSED)
    public boolean closed;

    /**
     * ENUM_STRING stores the enum constant's name as text, so renaming a SendState constant leaves
     * existing rows unreadable. HsReportModule's update uses the literal "sendState", which must
     * match COLUMN_NAME_SEND_STATUS.
     */
    @DatabaseField(columnName = COLUMN_NAME_SEND_STATUS, dataType = DataType.ENUM_STRING)
    public SendState sendState;

    public HsReportConfigurationData() {

    }

    public HsReportConfigurationData(long timestamp) {
        super(timestamp);
    }

    /**
     * Also prints the inherited _id, timestamp, simCardId and dataContext fields.
     */
    @Override
    public String toString() {
        return "HsReportConfigurationData{" +
            "startTime=" + startTime +
            ", endTime=" + endTime +
            ", finished=" + finished +
            ", closed=" + closed +
            ", sendState=" + sendState +
            ", _id=" + _id +
            ", timestamp=" + timestamp +
            ", simCardId='" + simCardId + '\'' +
            ", dataContext=" + dataContext +
            '}';
    }
}
