/*
 * Runs a batch of prepared queries against a DAO for each key, stores each list result in the
 * shared results map under the same key, then releases whoever waits on the latch. queryBuilders
 * and daos are read by the same keys, and results is only written. If the database's shutdown flag
 * is set, the task runs no queries and releases the latch at once. Otherwise the finally block
 * releases it. A key whose query throws SQLException is left out of results, so the caller sees a
 * missing entry rather than an error.
 */
package app.datacollection;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

/**
 * Implementation of {@link Runnable} which executes a set of queries on a {@link Map} of {@link Dao} objects.
 */
public class DaoQueryTask implements Runnable {

  /**
   * Supplies the shutdown flag that is checked before any query runs.
   */
  public final TaskExecutor.ModuleDatabase database;
  public final CountDownLatch latch;
  public final Map<?, ?> queryBuilders;
  /**
   * Gets an entry only for keys whose prepare and query both succeed.
   */
  public final Map results;
  /**
   * Each key in queryBuilders needs a Dao here; a missing one fails with an exception the
   * SQLException handler does not catch, though the finally still releases the latch.
   */
  public final Map daos;

  public DaoQueryTask(TaskExecutor.ModuleDatabase database,
      CountDownLatch latch,
      Map<?, ?> queryBuilders,
      Map results, Map daos) {
    this.database = database;
    this.latch = latch;
    this.queryBuilders = queryBuilders;
    this.results = results;
    this.daos = daos;
  }

  @Override
  public void run() {
    if (database.shutdown.get()) {
      // Skip the queries once the database is shut down.
      latch.countDown();
      return;
    }
    // Ends a timing keyed on the queryBuilders map object itself.
    DeliveryTimer.forName("ModuleTaskExecutor").endTiming("ModuleTaskExecutor", queryBuilders);
    try {
      QueryBuilder queryBuilder;
      PreparedQuery preparedQuery;
      List result;
      Dao dao;
      for (Object key : queryBuilders.keySet()) {
        try {
          // A null key throws NullPointerException, which is not caught and stops the remaining
          // keys.
          Objects.requireNonNull(key);
          queryBuilder = (QueryBuilder) queryBuilders.get(key);
          preparedQuery = queryBuilder.prepare();
          dao = (Dao) daos.get(key);
          result = dao.query(preparedQuery);
          results.put(key, result);
        } catch (SQLException e) {
          // Skip a failing query and proceed.
          continue;
        }
      }
    } finally {
      // Releasing in finally keeps the waiting thread from blocking when an unchecked exception
      // ends the loop.
      latch.countDown();
    }
  }
}
