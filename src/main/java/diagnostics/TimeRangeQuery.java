/*
 * Limits an ORMLite query to rows whose timestamp is at or after the given calendar time, newest
 * first.
 */
package diagnostics;

import com.j256.ormlite.stmt.QueryBuilder;
import com.valsaro.coverage.frameworks.tmocommons.utils.MessagingSuccessRateUtil;

import query.QueryConsumer;

import java.sql.SQLException;
import java.util.Calendar;

public class TimeRangeQuery implements QueryConsumer {
    public final Calendar calendar;
    public final MessagingSuccessRateUtil util;

    public TimeRangeQuery(MessagingSuccessRateUtil util, Calendar calendar) {
        this.util = util;
        this.calendar = calendar;
    }

    /**
     * Expects a QueryBuilder. If building the clause throws SQLException, the helper's records
     * list is emptied and the error is not passed on.
     */
    @Override
    public void accept(Object o) {
        QueryBuilder qb = (QueryBuilder) o;
        try {
            qb
                    .orderBy("timestamp", false)
                    .where()
                    .ge("timestamp", calendar.getTimeInMillis());
        } catch (SQLException e) {
            util.records.clear();
            e.getStackTrace();
        }
    }
}
