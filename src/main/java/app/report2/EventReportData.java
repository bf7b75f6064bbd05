/*
 * Describes a report row stored by ORMLite, adding an event type column and a measure date column
 * to the fields of HsReportBaseData.
 */
package app.report2;

import com.j256.ormlite.field.DatabaseField;
import com.valsaro.coverage.velretia.HsReportBaseData;

public class EventReportData extends HsReportBaseData {

    public static final String BASE_CONDITION_REPORT_EVENT_TYPE = "jaldelix.u5.raw";
    public static final String COLUMN_NAME_MEASURE_DATE = "measureDate";
    public static final String COLUMN_NAME_EVENT_TYPE = "eventType";

    @DatabaseField(columnName = COLUMN_NAME_EVENT_TYPE)
    public String eventType = BASE_CONDITION_REPORT_EVENT_TYPE;

    @DatabaseField(columnName = COLUMN_NAME_MEASURE_DATE)
    public Long measureDate;

    public EventReportData() {
    }

    public EventReportData(final long uid) {
        super(uid);
    }

    public EventReportData(final long uid, final long measureDate) {
        super(uid);
        this.measureDate = measureDate;
    }

    public String getEventType() {
        return eventType;
    }

    public Long getMeasureDate() {
        return measureDate;
    }

    public void setEventType(final String eventType) {
        this.eventType = eventType;
    }

    public void setMeasureDate(final Long measureDate) {
        this.measureDate = measureDate;
    }
}
