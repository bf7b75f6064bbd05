/*
 * Room database for the single EventReference table behind EventDao. createOpenHelper wires a
 * RoomOpenHelper delegate that creates the table and its two indexes, checks an existing table
 * against the expected columns and indexes, and drops the table on destructive migration,
 * notifying registered callbacks at each stage. The invalidation tracker watches EventReference.
 * clearAllTables empties the table and compacts the file. getEventDao hands out one lazily created
 * EventDao_Impl per database object.
 */
package com.valsaro.pr.eventcollector;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.valsaro.pr.eventcollector.models.EventDao;
import com.valsaro.pr.eventcollector.models.EventDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class EventCollectorDatabase_Impl extends EventCollectorDatabase {
  /**
   * Volatile, so the unlocked read in getEventDao sees a fully built DAO published by another
   * thread.
   */
  public volatile EventDao _eventDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 2 is the schema version. The first hash passed after the delegate must match the identity
    // hash stored in room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Runs on destructive migration: the table and its rows are lost, then each callback's
        // onDestructiveMigration runs.
        db.execSQL("DROP TABLE IF EXISTS `EventReference`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The database reference and the invalidation tracker are set before the callbacks run, so
        // callbacks see an initialized database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Must stay in step with onValidateSchema. id autoincrements, hasEnvelope and insertTime
        // are NOT NULL integers, and eventName, filter and jsonStr are nullable text. The
        // composite index orders rows by insertTime, then filter.
        db.execSQL("CREATE TABLE IF NOT EXISTS `EventReference` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `hasEnvelope` INTEGER NOT NULL, `insertTime` INTEGER NOT NULL, `eventName` TEXT, `filter` TEXT, `jsonStr` TEXT)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_EventReference_id` ON `EventReference` (`id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_EventReference_insertTime_filter` ON `EventReference` (`insertTime`, `filter`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single identity row, so running creation again does not
        // duplicate it.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fdd14684f4a2c3fba31b55edd54b9549')");
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Each Column gives a name, a type and a NOT NULL flag. The 1 after id's flag marks it as
        // the first primary key column; the other columns use 0.
        final HashMap<String, TableInfo.Column> _columnsEventReference = new HashMap<String, TableInfo.Column>(6);
        _columnsEventReference.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsEventReference.put("hasEnvelope", new TableInfo.Column("hasEnvelope", "INTEGER", true, 0, null, 1));
        _columnsEventReference.put("insertTime", new TableInfo.Column("insertTime", "INTEGER", true, 0, null, 1));
        _columnsEventReference.put("eventName", new TableInfo.Column("eventName", "TEXT", false, 0, null, 1));
        _columnsEventReference.put("filter", new TableInfo.Column("filter", "TEXT", false, 0, null, 1));
        _columnsEventReference.put("jsonStr", new TableInfo.Column("jsonStr", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEventReference = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEventReference = new HashSet<TableInfo.Index>(2);
        _indicesEventReference.add(new TableInfo.Index("index_EventReference_id", false, Arrays.asList("id"), Arrays.asList("ASC")));
        _indicesEventReference.add(new TableInfo.Index("index_EventReference_insertTime_filter", false, Arrays.asList("insertTime", "filter"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoEventReference = new TableInfo("EventReference", _columnsEventReference, _foreignKeysEventReference, _indicesEventReference);
        final TableInfo _existingEventReference = TableInfo.read(db, "EventReference");
        // Any difference in columns, indexes or foreign keys makes the result invalid, e.g.
        // eventName declared NOT NULL in only one place. The message lists the expected and the
        // found table info.
        if (! _infoEventReference.equals(_existingEventReference)) {
          return new RoomOpenHelper.ValidationResult(false, "EventReference(com.valsaro.pr.eventcollector.models.EventReference).\n"
                  + " Expected:\n" + _infoEventReference + "\n"
                  + " Found:\n" + _existingEventReference);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "fdd14684f4a2c3fba31b55edd54b9549", "6fc73d67402d1dd8b02dc3b0ff9a98d1");
    final Context _context = configuration.context;
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so the tracker observes only EventReference.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "EventReference");
  }

  @Override
  public void clearAllTables() {
    // Asserts that it runs off the main thread, then deletes all rows inside a transaction.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `EventReference`");
      super.setTransactionSuccessful();
    } finally {
      // The transaction ends even if the delete throws, and it rolls back unless it was marked
      // successful.
      super.endTransaction();
      // A full WAL checkpoint writes the deletion into the main file. VACUUM, which SQLite forbids
      // inside a transaction, runs only when no outer transaction is open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the type converters EventDao_Impl needs, keyed by the DAO interface.
    _typeConvertersMap.put(EventDao.class, EventDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public EventDao getEventDao() {
    // Double-checked locking: the fast path skips the lock, and the recheck under the database's
    // monitor ensures only one EventDao_Impl is created.
    if (_eventDao != null) {
      return _eventDao;
    } else {
      synchronized(this) {
        if(_eventDao == null) {
          _eventDao = new EventDao_Impl(this);
        }
        return _eventDao;
      }
    }
  }
}
