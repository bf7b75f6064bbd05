package model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * Base of the stored data-collection rows: generated row id, creation time, the SIM the row
 * belongs to and the data context it was collected in.
 */
public class BaseModel implements Serializable, BaseCallRecord {

    private static final long serialVersionUID = 1L;

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TIMESTAMP = "timestamp";
    public static final String COLUMN_SIM_CARD_ID = "simCardId";
    public static final String COLUMN_DATA_CONTEXT = "dataContext";

    @DatabaseField(generatedId = true, columnName = COLUMN_ID)
    public long _id;

    @DatabaseField(columnName = COLUMN_TIMESTAMP, index = true)
    public long timestamp;

    @DatabaseField(columnName = COLUMN_SIM_CARD_ID)
    public String simCardId;

    @DatabaseField(columnName = COLUMN_DATA_CONTEXT)
    public String dataContext;

    public BaseModel() {
    }

    public BaseModel(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getId() {
        return _id;
    }

    public void setId(long id) {
        this._id = id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "BaseModel{_id=" + _id + ", timestamp=" + timestamp + ", simCardId='" + simCardId + "', dataContext=" + dataContext + "}";
    }
}
