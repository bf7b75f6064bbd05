/*
 * ORMLite entity for one app focus record: the package and its AppInFocusAggregateData parent,
 * whether the app has focus, accumulated focus time, and when focus was gained. The gain time is
 * kept both as a wall-clock stamp and as a since-boot stamp. Each row points to an
 * AppInFocusAggregateData parent, which lists its children through its foreign collection. copy
 * gives a separate object with the same field values, and toString produces a single quoted log
 * line.
 */
package com.valsaro.coverage.velretia.appsinfocus;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valsaro.coverage.velretia.HsReportBaseData;
import com.valsaro.coverage.velretia.appidentifier.AppIdentifierModel;

@DatabaseTable(tableName = "AppInFocusTimeDataDCF")
public class AppInFocusTimeData extends HsReportBaseData {
    public static final String COLUMN_NAME_AGGREGATE_MODEL = "appFocusAggregateModel_id";
    public static final String COLUMN_NAME_APP_IDENTIFIER = "appIdentifier_id";
    public static final String COLUMN_NAME_FOCUS_TIME = "focusTime";
    public static final String COLUMN_NAME_PACKAGE_NAME = "packageName";
    public static final String COLUMN_NAME_FOCUS_GAIN_TIMESTAMP = "focusGainTimeStamp";
    public static final String COLUMN_NAME_FOCUS_GAIN_TIMESTAMP_SINCE_BOOT = "focusGainTimeStampSinceBoot";
    public static final String COLUMN_NAME_HAS_FOCUS = "hasFocus";

    public AppInFocusTimeData() {
        super();
    }

    public AppInFocusTimeData(long id) {
        super(id);
    }

    /**
     * focusTime is set directly, while both ids are handed to the base class, first through super
     * and then through setId.
     */
    public AppInFocusTimeData(long id, long reportConfigId, long focusTime) {
        super(id);
        this.setId(reportConfigId);
        this.focusTime = focusTime;
    }

    /**
     * The parent's foreign collection is built from rows whose value in this column equals the
     * parent's id. foreignAutoRefresh loads the parent's own fields when this row is queried.
     */
    @DatabaseField(columnName = COLUMN_NAME_AGGREGATE_MODEL, foreign = true, foreignAutoRefresh = true)
    public AppInFocusAggregateData appFocusAggregateModel;

    /**
     * packageName is also kept in its own column, so queries can filter by package on this table
     * without reading the identifier.
     */
    @DatabaseField(columnName = COLUMN_NAME_APP_IDENTIFIER, foreign = true, foreignAutoRefresh = true)
    public AppIdentifierModel appIdentifier;

    @DatabaseField(columnName = COLUMN_NAME_PACKAGE_NAME)
    public String packageName;

    @DatabaseField(columnName = COLUMN_NAME_HAS_FOCUS)
    public boolean hasFocus;

    @DatabaseField(columnName = COLUMN_NAME_FOCUS_TIME)
    public long focusTime;

    @DatabaseField(columnName = COLUMN_NAME_FOCUS_GAIN_TIMESTAMP)
    public long focusGainTimeStamp;

    @DatabaseField(columnName = COLUMN_NAME_FOCUS_GAIN_TIMESTAMP_SINCE_BOOT)
    public long focusGainTimeStampSinceBoot;

    /**
     * Every persisted field and every base field is copied, including _id, so an update issued
     * through the copy writes to the same row. Referenced objects such as the aggregate,
     * identifier, configuration and data context are shared, not cloned, so changing them through
     * the copy changes them for the original too.
     */
    public AppInFocusTimeData copy() {
        AppInFocusTimeData dataCopy = new AppInFocusTimeData();
        dataCopy.appFocusAggregateModel = this.appFocusAggregateModel;
        dataCopy.appIdentifier = this.appIdentifier;
        dataCopy.packageName = this.packageName;
        dataCopy.hasFocus = this.hasFocus;
        dataCopy.focusTime = this.focusTime;
        dataCopy.focusGainTimeStamp = this.focusGainTimeStamp;
        dataCopy.focusGainTimeStampSinceBoot = this.focusGainTimeStampSinceBoot;
        dataCopy.hsReportConfiguration = this.hsReportConfiguration;
        dataCopy._id = this._id;
        dataCopy.timestamp = this.timestamp;
        dataCopy.simCardId = this.simCardId;
        dataCopy.dataContext = this.dataContext;
        return dataCopy;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // The aggregate is printed through its own toString, giving only "aggregateId=<id>", so
        // the line never expands the parent's child collection.
        stringBuilder.append("'AppInFocusTimeData':{'id':'").append(this._id).append('\'').append(", 'hsReportConfiguration':'").append(this.hsReportConfiguration).append('\'').append(", 'aggregate':").append(this.appFocusAggregateModel).append('\'').append(", 'packageName:'").append(this.packageName).append('\'').append(", 'focusTime:'").append(this.focusTime).append('\'').append(", 'focusGainTimeStamp:'").append(this.focusGainTimeStamp).append('\'').append(", 'focusGainTimeStampSinceBoot:'").append(this.focusGainTimeStampSinceBoot).append('\'').append("}");
        return stringBuilder.toString();
    }
}
