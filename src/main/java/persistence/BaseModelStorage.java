/*
 * Abstract ORMLite-backed storage where the subclass supplies the DAO through dao(), and the base
 * adds counting, saving, ascending queries and three kinds of deletion. Each save is followed by
 * trimExcess, which removes the lowest _id rows once the table reaches the threshold. Every
 * deletion path measures the row count first and then calls reportFlush, which records a
 * DBFlushTableModel entry with the table name, the counts and the reason. SQL failures are
 * swallowed throughout, so callers see zero counts, empty lists or silent no-ops instead of
 * exceptions.
 */
package persistence;

import app.flush.FlushManager;

import app.telemetry.events.EventTypeRegistry;

import app.time.TimeFormats;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.valsaro.coverage.flushevents.core.DBFlushStorage;
import com.valsaro.coverage.flushevents.storage.DBFlushTableModel;
import com.valsaro.coverage.frameworks.tmocommons.ormlite.BaseModelStorageEventReasonEnum;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Generic Model storage for DAOS.
 */
public abstract class BaseModelStorage<T, K> extends EventQueue {

  /**
   * Trimming starts at 5000 rows and removes 5000 × 0.2 = 1000 rows per pass.
   */
  private static final int DEFAULT_TRIM_THRESHOLD = 5000;
  private static final double DEFAULT_TRIM_TRIGGER = 0.2;

  public long count() {
    // A failed countOf leaves this at 0, indistinguishable from an empty table; trimExcess then
    // skips trimming.
    long count = 0;

    try {
      count = dao().countOf();
    } catch (SQLException e) {
      e.printStackTrace();
    }

    return count;
  }


  public void save(T item) {
    try {
      dao().createOrUpdate(item);

      // Runs only if createOrUpdate succeeds; an exception skips the trim.
      trimExcess();
    } catch (SQLException ignored) {

    }
  }


  public abstract Dao<T, K> dao();


  public List<T> queryRecent(String columnName, long limit) {
    List<T> recentList = new ArrayList<>();

    try {
      // Ascending order, so the result is the limit rows with the smallest values in columnName;
      // on an SQL error the empty list is returned.
      QueryBuilder<T, K> queryBuilder = dao().queryBuilder().orderBy(columnName, true).limit(limit);
      recentList = queryBuilder.query();
    } catch (SQLException ignored) {

    }

    return recentList;
  }


  public void deleteByQuery(DeleteBuilder deleteBuilder, BaseModelStorageEventReasonEnum reason) {
    try {
      // Counted before deleting so the flush record holds the size prior to removal.
      long allPreviousSize = count();
      int deletedAmount = dao().delete(deleteBuilder.prepare());
      reportFlush(reason, allPreviousSize, deletedAmount);
    } catch (SQLException e) {

    }
  }


  public void deleteAll(List<T> items, BaseModelStorageEventReasonEnum reason) {
    try {
      long allPreviousSize = count();
      int deletedAmount = dao().delete(items);
      reportFlush(reason, allPreviousSize, deletedAmount);
    } catch (SQLException e) {

    }
  }


  public void deleteByIds(Collection<K> ids, BaseModelStorageEventReasonEnum reason) {
    try {
      long allPreviousSize = count();
      int deletedAmount = dao().deleteIds(ids);
      reportFlush(reason, allPreviousSize, deletedAmount);
    } catch (SQLException e) {

    }
  }


  public T filter(T item) {
    return item;
  }


  public void trimExcess() {
    long allCount = count();
    // E.g. 4999 rows returns here; 5000 or more proceeds to delete 1000.
    if (allCount < DEFAULT_TRIM_THRESHOLD) return;

    long amountToDelete = (long) (DEFAULT_TRIM_THRESHOLD * DEFAULT_TRIM_TRIGGER);

    try {
      // Subquery picking the 1000 smallest _id values; the table must have an _id column or the
      // SQLException is swallowed and nothing is trimmed.
      QueryBuilder<T, K> queryBuilder = dao().queryBuilder().selectColumns("_id").orderBy("_id", true).limit(amountToDelete);

      DeleteBuilder<T, K> deleteBuilder = dao().deleteBuilder();
      deleteBuilder.where().in("_id", queryBuilder);

      int deletedAmount = deleteBuilder.delete();
      reportFlush(BaseModelStorageEventReasonEnum.LimitReached, allCount, deletedAmount);
    } catch (SQLException ignored) {
    }
  }


  public final void reportFlush(BaseModelStorageEventReasonEnum reason, long beforeFlushAmount, int deletedAmount) {
    // Zero deletions record nothing. Both counts are narrowed to int via intValue for the model.
    if (deletedAmount > 0) {
      String dataModel = dao().getTableName();
      long deleted = deletedAmount;
      FlushManager manager = new FlushManager();
      DBFlushStorage dbFlushStorage = manager.getStorage();

      // With no flush storage available the deletion goes unrecorded.
      if (dbFlushStorage != null) {
        dbFlushStorage
            .save(new DBFlushTableModel(Long.valueOf(beforeFlushAmount).intValue(), Long.valueOf(deleted).intValue(), TimeFormats.now(), reason.name(), dataModel,
                new EventTypeRegistry().findEventsByDataModel(dataModel), "DSDK"));
      }
    }
  }


  public final List<T> filterNonNull(List<T> items) {
    // Null input gives null; an empty list gives an empty list.
    if (items == null) return null;

    List<T> filteredItems = new ArrayList<>();

    for (T item : items) {
      T filteredItem = filter(item);
      // filter may drop an item by returning null; the default filter returns it unchanged, so by
      // default only null entries are removed.
      if (filteredItem != null) filteredItems.add(filteredItem);
    }

    return filteredItems;
  }

}
