package model;

/**
 * Base of the records the data-collection modules store and query by type (calls, messages, ...).
 */
public class BaseCallRecord extends BaseModel {

    private static final long serialVersionUID = 1L;

    public BaseCallRecord() {
    }

    public BaseCallRecord(long timestamp) {
        super(timestamp);
    }
}
