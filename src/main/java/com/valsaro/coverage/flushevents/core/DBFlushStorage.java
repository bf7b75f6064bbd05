/*
 * Keeps flush records in a SQLite table through ORMLite, with the DAO fetched in the constructor
 * and the table made in onCreate. save first deletes rows with the lowest "yyyy:mm:dd" values once
 * the table passes maxEntries, then writes. DBFlushJobService reads batchLimit to size its reads.
 */
package com.valsaro.coverage.flushevents.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.valsaro.coverage.flushevents.storage.DBFlushTableModel;

import java.sql.SQLException;

public class DBFlushStorage extends OrmLiteSqliteOpenHelper {
  public static Long batchLimit = 100L;
  public Dao dao;
  public int maxEntries = 1000;
  public Long removeBatchSize = 200L;
  /**
   * Starts null, and only OFF blocks save, so an unset status still writes.
   */
  public WorkingStatus status;

  public enum WorkingStatus {
    ON, OFF
  }

  public void save(DBFlushTableModel entity) {
    entity.toString();
    if (status == WorkingStatus.OFF) {
      return;
    }

    try {
      // Runs only above the cap: 1001 rows trims, 1000 does not. Every row whose "yyyy:mm:dd"
      // value is among the 200 lowest goes, so repeated values can remove more than 200 rows.
      if (dao.countOf() > maxEntries) {
        // the sub-query of an IN clause must select exactly one column
        final QueryBuilder<DBFlushTableModel, Integer> queryBuilder = dao.queryBuilder()
            .selectColumns("yyyy:mm:dd")
            .orderBy("yyyy:mm:dd", true)
            .limit(removeBatchSize);
        final DeleteBuilder deleteBuilder = dao.deleteBuilder();
        deleteBuilder.where().in("yyyy:mm:dd", queryBuilder);
        deleteBuilder.delete();
      }
      // Inserts, or updates the row with the same id.
      dao.createOrUpdate(entity);
    } catch (SQLException e) {
    }
  }

  @Override
  public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
    try {
      TableUtils.createTableIfNotExists(connectionSource, DBFlushTableModel.class);
    } catch (SQLException e) {
    }
  }

  public DBFlushStorage(Context context, String databaseName, int databaseVersion) {
    super(context, databaseName, null, databaseVersion);
    try {
      // If this throws, dao stays null.
      dao = getDao(DBFlushTableModel.class);
    } catch (SQLException e) {
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource,
                        int i, int i1) {
    try {
      // An upgrade discards every row and recreates the table empty.
      TableUtils.clearTable(connectionSource, DBFlushTableModel.class);
      TableUtils.dropTable(connectionSource, DBFlushTableModel.class, true);
      TableUtils.createTableIfNotExists(connectionSource, DBFlushTableModel.class);
    } catch (SQLException e) {
    }
  }
}
