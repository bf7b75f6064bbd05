package app.datacollection;

import java.sql.SQLException;

/**
 * Callback for providing the result of the successful database query.
 * @param <T> type of the result.
 */
public interface DatabaseCallback<T> {
    /**
     * Make query on this thread using database data object provider.
     * @param daoProvider - database data object provider instance.
     * @return query result.
     * @throws SQLException
     */
    T query(DaoProvider daoProvider) throws SQLException;

    /**
     * Receives the value returned by query.
     */
    void onResult(T data);

    /**
     * Receives the failure, including an SQLException thrown by query.
     */
    void onError(Throwable throwable);
}
