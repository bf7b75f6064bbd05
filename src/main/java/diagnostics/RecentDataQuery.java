/*
 * Narrows an ORMLite query to the newest rows: it sorts by startTime, newest first, and caps the
 * row count at the given data limit.
 */
package diagnostics;

import com.j256.ormlite.stmt.QueryBuilder;
import com.valsaro.coverage.frameworks.tmocommons.utils.CallSuccessRateUtil;

import query.QueryConsumer;

public class RecentDataQuery implements QueryConsumer {
    public final CallSuccessRateUtil.CallSuccessRateModel.DataLimit limit;

    public RecentDataQuery(CallSuccessRateUtil.CallSuccessRateModel.DataLimit limit) {
        this.limit = limit;
    }

    /**
     * The argument must be a QueryBuilder, or the cast throws ClassCastException.
     */
    @Override
    public void accept(Object o) {
        ((QueryBuilder) o).orderBy("startTime", false).limit((long) limit.getLimit());
    }
}
