package common;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import app.datacollection.ConfigProvider;
import app.datacollection.TaskExecutor;
import query.QueryConsumer;

/**
 * Read access to the data-collection database for the diagnostic tests. {@link #configProvider}
 * is the running data-collection service (null while it is stopped); rows are read through the
 * DAOs it exposes. A failed or impossible query gives no rows.
 */
public final class ErrorReporter {

    public static volatile ConfigProvider configProvider;

    private ErrorReporter() {
    }

    /** Rows of {@code type} that match {@code filter}. */
    public static <T> Rows select(ConfigProvider provider, Class<T> type, QueryConsumer filter) {
        Dao<T, ?> dao = daoFor(provider, type);
        if (dao == null) {
            return new Rows(Collections.emptyList());
        }
        try {
            QueryBuilder<T, ?> builder = dao.queryBuilder();
            filter.accept(builder);
            return new Rows(builder.query());
        } catch (SQLException e) {
            return new Rows(Collections.emptyList());
        }
    }

    /** Same as {@link #select}. */
    public static <T> Rows query(ConfigProvider provider, Class<T> type, QueryConsumer filter) {
        return select(provider, type, filter);
    }

    /** The first stored row of {@code type} (the oldest one), or null. */
    public static <T> T findFirst(ConfigProvider provider, Class<T> type) {
        Dao<T, ?> dao = daoFor(provider, type);
        if (dao == null) {
            return null;
        }
        try {
            return dao.queryBuilder().queryForFirst();
        } catch (SQLException e) {
            return null;
        }
    }

    /** Same as {@link #findFirst}. */
    public static <T> T fetchOne(ConfigProvider provider, Class<T> type) {
        return findFirst(provider, type);
    }

    @SuppressWarnings("unchecked")
    private static <T> Dao<T, ?> daoFor(ConfigProvider provider, Class<T> type) {
        if (provider == null || !(provider.getConfig() instanceof TaskExecutor.ModuleDatabase)) {
            return null;
        }
        return (Dao<T, ?>) ((TaskExecutor.ModuleDatabase) provider.getConfig()).daos.get(type);
    }

    /** Result rows of a query, read as a list of the queried type. */
    public static final class Rows {
        private final List<?> rows;

        Rows(List<?> rows) {
            this.rows = rows;
        }

        @SuppressWarnings("unchecked")
        public <T> List<T> queryList(Class<T> type) {
            return (List<T>) rows;
        }

        public <T> List<T> toList(Class<T> type) {
            return queryList(type);
        }

        public <T> List<T> get(Class<T> type) {
            return queryList(type);
        }

        public <T> List<T> fetchAll(Class<T> type) {
            return queryList(type);
        }
    }
}
