package com.valsaro.pr.eventcollector;

import android.content.Context;

import androidx.room.g_2;

import c7.k_2;

import com.valsaro.pr.eventcollector.models.EventDao;
import com.valsaro.pr.eventcollector.models.EventDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Room open helper for the single EventReference table at schema version 2.
 */
public final class EventCollectorDatabase_Impl extends EventCollectorDatabase {
  public volatile EventDao _eventDao;

  @Override
  public f7.b_2 createOpenHelper(androidx.room.a_2 configuration) {
    final g_2 _openCallback = new g_2(configuration, new g_2.a_2(2) {
      @Override
      public void b(f7.a_2 db) {
        // Destructive path: the event table is dropped and all stored events are lost.
        db.C("DROP TABLE IF EXISTS `EventReference`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            Objects.requireNonNull(mCallbacks.get(_i));
          }
        }
      }

      @Override
      public void c(f7.a_2 db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            Objects.requireNonNull(mCallbacks.get(_i));
          }
        }
      }

      @Override
      public void d(f7.a_2 db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).a(db);
          }
        }
      }

      @Override
      public void a(f7.a_2 db) {
        // The id column autoincrements, and the (insertTime, filter) index supports lookups by
        // time and filter.
        db.C("CREATE TABLE IF NOT EXISTS `EventReference` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `hasEnvelope` INTEGER NOT NULL, `insertTime` INTEGER NOT NULL, `eventName` TEXT, `filter` TEXT, `jsonStr` TEXT)");
        db.C("CREATE INDEX IF NOT EXISTS `index_EventReference_id` ON `EventReference` (`id`)");
        db.C("CREATE INDEX IF NOT EXISTS `index_EventReference_insertTime_filter` ON `EventReference` (`insertTime`, `filter`)");
        db.C("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored identity hash must match the hash passed to the open callback below, or the
        // schema is treated as changed.
        db.C("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fdd14684f4a2c3fba31b55edd54b9549')");
      }

      @Override
      public void e(f7.a_2 db) {
      }

      @Override
      public void f(f7.a_2 db) {
        e7.c_2.a(db);
      }

      // Validates the on-disk table against the expected columns and indices; any mismatch returns
      // false with both descriptions.
      @Override
      public g_2.b_2 g(f7.a_2 db) {
        final HashMap<String, e7.d_2.a_2> _columnsEventReference = new HashMap<String, e7.d_2.a_2>(6);
        // For id, true marks it NOT NULL and 1 is its primary-key position; 0 means the column is
        // not part of the key.
        _columnsEventReference.put("id", new e7.d_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsEventReference.put("hasEnvelope", new e7.d_2.a_2("hasEnvelope", "INTEGER", true, 0, null, 1));
        _columnsEventReference.put("insertTime", new e7.d_2.a_2("insertTime", "INTEGER", true, 0, null, 1));
        _columnsEventReference.put("eventName", new e7.d_2.a_2("eventName", "TEXT", false, 0, null, 1));
        _columnsEventReference.put("filter", new e7.d_2.a_2("filter", "TEXT", false, 0, null, 1));
        _columnsEventReference.put("jsonStr", new e7.d_2.a_2("jsonStr", "TEXT", false, 0, null, 1));
        final HashSet<e7.d_2.b_2> _foreignKeysEventReference = new HashSet<e7.d_2.b_2>(0);
        final HashSet<e7.d_2.d_3> _indicesEventReference = new HashSet<e7.d_2.d_3>(2);
        _indicesEventReference.add(new e7.d_2.d_3("index_EventReference_id", false, Arrays.asList("id")));
        _indicesEventReference.add(new e7.d_2.d_3("index_EventReference_insertTime_filter", false, Arrays.asList("insertTime", "filter")));
        final e7.d_2 _infoEventReference = new e7.d_2("EventReference", _columnsEventReference, _foreignKeysEventReference, _indicesEventReference);
        final e7.d_2 _existingEventReference = e7.d_2.a(db, "EventReference");
        if (! _infoEventReference.equals(_existingEventReference)) {
          return new g_2.b_2(false, "EventReference(com.valsaro.pr.eventcollector.models.EventReference).\n"
                  + " Expected:\n" + _infoEventReference + "\n"
                  + " Found:\n" + _existingEventReference);
        }
        return new g_2.b_2(true, null);
      }
    }, "fdd14684f4a2c3fba31b55edd54b9549", "6fc73d67402d1dd8b02dc3b0ff9a98d1");
    // The context must be set before the SQLite configuration can be built.
    final Context _context = configuration.b;
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final f7.b_2.b_3 _sqliteConfig = new f7.b_2.b_3(_context, configuration.c, _openCallback, false);
    final f7.b_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public k_2 createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new k_2(this, _shadowTablesMap, _viewTables, "EventReference");
  }

  @Override
  public void clearAllTables() {
    // Must not run on the main thread.
    super.assertNotMainThread();
    final f7.a_2 _db = super.getOpenHelper().P0();
    try {
      super.beginTransaction();
      _db.C("DELETE FROM `EventReference`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends, whether or not it succeeded, to checkpoint the WAL and
      // reclaim space.
      _db.U0("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while one is still open.
      if (!_db.g0()) {
        _db.C("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(EventDao.class, EventDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * Double-checked lazy creation; the volatile field makes the unlocked first read see a fully
   * built DAO.
   */
  @Override
  public EventDao getEventDao() {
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
