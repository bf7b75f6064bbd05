/*
 * Restricts an ORMLite query to rows whose networkTrafficModel column equals the stored id, adding
 * that condition to the builder passed in. The argument must be a QueryBuilder, or the cast throws
 * ClassCastException.
 */
package device.diagnostics;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

import query.QueryConsumer;

public class NetworkTrafficFilter implements QueryConsumer {
    public final long networkTrafficModelId;

    @Override
    public void accept(Object o) {
        QueryBuilder queryBuilder = (QueryBuilder) o;
        try {
            Where where = queryBuilder.where();
            where.eq("networkTrafficModel", this.networkTrafficModelId);
        } catch (SQLException throwable) {
            // the filter is left unapplied when the condition cannot be built
        }
    }

    public NetworkTrafficFilter(long networkTrafficModelId) {
        this.networkTrafficModelId = networkTrafficModelId;
    }
}
