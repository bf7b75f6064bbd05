package app.query;

import com.j256.ormlite.stmt.QueryBuilder;

import query.QueryConsumer;

import java.sql.SQLException;

/** Query builder that can be used to construct ordered queries based on time ranges for the timestamp column */
public class TimestampRangeQuery implements QueryConsumer {

    public final long endTime;
    public final long startTime;

    /**
     * The end time comes before the start time in this signature, so swapping the arguments gives
     * an empty range.
     */
    public TimestampRangeQuery(final long endTime, final long startTime) {
        this.endTime = endTime;
        this.startTime = startTime;
    }

    // Order by timestamp, most recent first
    @Override
    public void accept(final Object input) {
        // The input must be an ORMLite QueryBuilder; any other type fails with ClassCastException.
        QueryBuilder builder = (QueryBuilder) input;
        try {
            // Both bounds are inclusive, so a row stamped exactly at startTime or endTime is
            // returned.
            builder.orderBy("timestamp", false).where().le("timestamp", endTime).and().ge("timestamp", startTime);
        } catch (SQLException e) {
            throw new UnsupportedOperationException(e);
        }
    }
}
