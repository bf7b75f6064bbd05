/*
 * Persists EventReference objects as rows of the EventReference table through a Room database and
 * reads them back. Writes go through three entity adapters (insert, delete by id, update by id)
 * and one shared bulk-delete statement, each run inside its own transaction on the shared
 * database. Reads build a pooled query, bind the caller's filter pattern, timestamp or row limit,
 * and copy each cursor row field by field into a new EventReference. The list and array loaders
 * narrow rows by filter pattern, by the hasEnvelope flag (0 or 1) and by insertTime. The count
 * methods return a single COUNT(*) value.
 */
package com.valsaro.pr.eventcollector.models;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Every public method blocks the calling thread until SQLite finishes, and each one opens and
 * closes its own transaction or cursor, so no state carries over between calls apart from the
 * objects built in the constructor.
 */
public final class EventDao_Impl implements EventDao {
  /**
   * The one database shared by all adapters and queries; every transaction and cursor in this
   * class is opened against it.
   */
  public final RoomDatabase __db;
  /**
   * Binds all six columns of an EventReference into the INSERT statement and hands back the new
   * rowid from insertEvent.
   */
  public final EntityInsertionAdapter<EventReference> __insertAdapterOfEventReference;
  public final EntityDeletionOrUpdateAdapter<EventReference> __deleteAdapterOfEventReference;
  public final EntityDeletionOrUpdateAdapter<EventReference> __updateAdapterOfEventReference;
  /**
   * A reusable statement for the unconditional table wipe; it is borrowed with acquire and must be
   * handed back with release after each use.
   */
  public final SharedSQLiteStatement __preparedStmtOfNukeTable;
  public EventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Column order in the query below must match the bind indexes 1 to 6 used in bind, or values
    // land in the wrong columns.
    this.__insertAdapterOfEventReference = new EntityInsertionAdapter<EventReference>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so an EventReference whose id is still 0 lets
        // SQLite choose the id when that column is an integer primary key. A nonzero id is stored
        // as given, and INSERT OR ABORT makes a constraint clash, such as a duplicate key, fail
        // the statement.
        return "INSERT OR ABORT INTO `EventReference` (`id`,`hasEnvelope`,`insertTime`,`eventName`,`filter`,`jsonStr`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventReference value) {
        // The id is always bound, even when it is 0, because the nullif in the SQL is what turns 0
        // into NULL.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.hasEnvelope);
        stmt.bindLong(3, value.insertTime);
        // Java null strings are bound as SQL NULL, because the String binders take no null; the
        // same pattern repeats for filter and jsonStr.
        if (value.eventName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.eventName);
        }
        if (value.filter == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.filter);
        }
        if (value.jsonStr == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.jsonStr);
        }
      }
    };
    // Deletes match on id alone, so only the id of the given object matters; its other fields may
    // be stale or empty.
    this.__deleteAdapterOfEventReference = new EntityDeletionOrUpdateAdapter<EventReference>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `EventReference` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventReference entity) {
        // A row with no match is simply not deleted and raises no error.
        stmt.bindLong(1, entity.id);
      }
    };
    // Updates find the row by id and overwrite every column with the object's current values.
    this.__updateAdapterOfEventReference = new EntityDeletionOrUpdateAdapter<EventReference>(__db) {
      @Override
      public String createQuery() {
        // SET `id` = ? and WHERE `id` = ? receive the same value, so the id itself never changes
        // through this statement; an id with no row updates nothing and raises no error.
        return "UPDATE OR ABORT `EventReference` SET `id` = ?,`hasEnvelope` = ?,`insertTime` = ?,`eventName` = ?,`filter` = ?,`jsonStr` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventReference value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.hasEnvelope);
        stmt.bindLong(3, value.insertTime);
        if (value.eventName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.eventName);
        }
        if (value.filter == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.filter);
        }
        if (value.jsonStr == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.jsonStr);
        }
        // Index 7 is the WHERE placeholder, filled with the same id as index 1.
        stmt.bindLong(7, value.id);
      }
    };
    // A DELETE with no WHERE clause, so every row in the table is removed regardless of filter or
    // envelope state.
    this.__preparedStmtOfNukeTable = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM EventReference";
        return _query;
      }
    };
  }

  @Override
  public void deleteEvent(final EventReference event) {
    // Room refuses to run this blocking call inside a transaction that belongs to a suspending
    // call, failing fast rather than risking a deadlock.
    __db.assertNotSuspendingTransaction();
    // The transaction makes the delete atomic; if handle throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back.
    __db.beginTransaction();
    try {
      // handle returns the number of rows affected, which is dropped here, so a caller cannot tell
      // whether the id existed.
      __deleteAdapterOfEventReference.handle(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateEvent(final EventReference event) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An object whose id has no row changes nothing; callers that need an upsert must insert
      // separately.
      __updateAdapterOfEventReference.handle(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertEvent(final EventReference event) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    long _result;
    try {
      // insertAndReturnId returns the rowid SQLite assigned. For example, inserting an object with
      // id 0 into a table whose largest id is 41 normally yields 42; the passed object's id field
      // is not updated, so callers must use this return value.
      _result = __insertAdapterOfEventReference.insertAndReturnId(event);
      __db.setTransactionSuccessful();
    } finally {
      // Reaching endTransaction without setTransactionSuccessful rolls the insert back, and the
      // exception then propagates before _result is returned.
      __db.endTransaction();
    }
    return _result;
  }

  @Override
  public void deleteEvents(final List<EventReference> events) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All deletes share one transaction. A failure partway through rolls back the deletions
      // already done, so the list is removed entirely or not at all.
      __deleteAdapterOfEventReference.handleMultiple(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void nukeTable() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken from the shared holder before the transaction starts and is returned
    // only after the transaction ends, so it is never released while still in use.
    final SupportSQLiteStatement _stmt = __preparedStmtOfNukeTable.acquire();
    __db.beginTransaction();
    try {
      _stmt.execute();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release runs after endTransaction in the same finally, so the shared statement goes back
      // even when execute throws.
      __preparedStmtOfNukeTable.release(_stmt);
    }
  }

  @Override
  public List<EventReference> selectAllEvents() {
    final String _sql = "Select * FROM EventReference";
    // The zero passed to acquire is the number of bind arguments; the query object comes from a
    // pool and must be released once the cursor is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false argument asks for the live cursor rather than a copied one, and null means no
    // cancellation signal, so the cursor must stay open while rows are read.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once, before the loop; a renamed or missing column throws
      // here instead of returning rows with silently wrong fields.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfHasEnvelope = CursorUtil.getColumnIndexOrThrow(_cursor, "hasEnvelope");
      final int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "insertTime");
      final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
      final int _cursorIndexOfFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "filter");
      final int _cursorIndexOfJsonStr = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonStr");
      // getCount sizes the list to the row total up front; an empty table gives an empty list,
      // never null.
      final List<EventReference> _result = new ArrayList<EventReference>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EventReference _item;
        _item = new EventReference();
        // id and hasEnvelope are read as int while insertTime is read as long, matching the field
        // types on EventReference.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.hasEnvelope = _cursor.getInt(_cursorIndexOfHasEnvelope);
        _item.insertTime = _cursor.getLong(_cursorIndexOfInsertTime);
        // Nullable text columns are checked with isNull first so that SQL NULL becomes Java null
        // and not an empty string.
        if (_cursor.isNull(_cursorIndexOfEventName)) {
          _item.eventName = null;
        } else {
          _item.eventName = _cursor.getString(_cursorIndexOfEventName);
        }
        if (_cursor.isNull(_cursorIndexOfFilter)) {
          _item.filter = null;
        } else {
          _item.filter = _cursor.getString(_cursorIndexOfFilter);
        }
        if (_cursor.isNull(_cursorIndexOfJsonStr)) {
          _item.jsonStr = null;
        } else {
          _item.jsonStr = _cursor.getString(_cursorIndexOfJsonStr);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, and both happen even if reading
      // a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public EventReference findEventById(final long id) {
    final String _sql = "Select * FROM EventReference WHERE id = ?";
    // One bind slot is reserved for the id placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // SQLite indexes bind arguments from 1, not 0.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfHasEnvelope = CursorUtil.getColumnIndexOrThrow(_cursor, "hasEnvelope");
      final int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "insertTime");
      final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
      final int _cursorIndexOfFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "filter");
      final int _cursorIndexOfJsonStr = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonStr");
      final EventReference _result;
      // Only the first row is read; if no row has this id the method returns null, so callers must
      // check for null.
      if(_cursor.moveToFirst()) {
        _result = new EventReference();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.hasEnvelope = _cursor.getInt(_cursorIndexOfHasEnvelope);
        _result.insertTime = _cursor.getLong(_cursorIndexOfInsertTime);
        if (_cursor.isNull(_cursorIndexOfEventName)) {
          _result.eventName = null;
        } else {
          _result.eventName = _cursor.getString(_cursorIndexOfEventName);
        }
        if (_cursor.isNull(_cursorIndexOfFilter)) {
          _result.filter = null;
        } else {
          _result.filter = _cursor.getString(_cursorIndexOfFilter);
        }
        if (_cursor.isNull(_cursorIndexOfJsonStr)) {
          _result.jsonStr = null;
        } else {
          _result.jsonStr = _cursor.getString(_cursorIndexOfJsonStr);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public EventReference findEventUsingFilter(final String filter) {
    // The filter is a LIKE pattern, so % and _ in it act as wildcards and ASCII letters compare
    // case-insensitively; for example "click%" matches a filter of "Click_main".
    final String _sql = "Select * FROM EventReference WHERE filter LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null filter binds NULL, and filter LIKE NULL is never true, so the query finds nothing and
    // the method returns null.
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfHasEnvelope = CursorUtil.getColumnIndexOrThrow(_cursor, "hasEnvelope");
      final int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "insertTime");
      final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
      final int _cursorIndexOfFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "filter");
      final int _cursorIndexOfJsonStr = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonStr");
      final EventReference _result;
      // Several rows can match the pattern, and with no ORDER BY which of them comes first is left
      // to SQLite.
      if(_cursor.moveToFirst()) {
        _result = new EventReference();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.hasEnvelope = _cursor.getInt(_cursorIndexOfHasEnvelope);
        _result.insertTime = _cursor.getLong(_cursorIndexOfInsertTime);
        if (_cursor.isNull(_cursorIndexOfEventName)) {
          _result.eventName = null;
        } else {
          _result.eventName = _cursor.getString(_cursorIndexOfEventName);
        }
        if (_cursor.isNull(_cursorIndexOfFilter)) {
          _result.filter = null;
        } else {
          _result.filter = _cursor.getString(_cursorIndexOfFilter);
        }
        if (_cursor.isNull(_cursorIndexOfJsonStr)) {
          _result.jsonStr = null;
        } else {
          _result.jsonStr = _cursor.getString(_cursorIndexOfJsonStr);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public EventReference[] loadEvents(final String filter, final long count) {
    // Selects rows without an envelope (hasEnvelope = 0) whose filter matches the pattern, capped
    // at count rows, in no set order.
    final String _sql = "SELECT * FROM EventReference WHERE filter LIKE ? AND hasEnvelope = 0 LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 2;
    // count is the LIMIT value. In SQLite, LIMIT 0 returns no rows and a negative LIMIT means no
    // upper bound, so passing -1 loads every matching row.
    _statement.bindLong(_argIndex, count);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfHasEnvelope = CursorUtil.getColumnIndexOrThrow(_cursor, "hasEnvelope");
      final int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "insertTime");
      final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
      final int _cursorIndexOfFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "filter");
      final int _cursorIndexOfJsonStr = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonStr");
      // The array length equals the row count of this cursor, so every slot is filled by the loop
      // and none stays null.
      final EventReference[] _result = new EventReference[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final EventReference _item_1;
        _item_1 = new EventReference();
        _item_1.id = _cursor.getInt(_cursorIndexOfId);
        _item_1.hasEnvelope = _cursor.getInt(_cursorIndexOfHasEnvelope);
        _item_1.insertTime = _cursor.getLong(_cursorIndexOfInsertTime);
        if (_cursor.isNull(_cursorIndexOfEventName)) {
          _item_1.eventName = null;
        } else {
          _item_1.eventName = _cursor.getString(_cursorIndexOfEventName);
        }
        if (_cursor.isNull(_cursorIndexOfFilter)) {
          _item_1.filter = null;
        } else {
          _item_1.filter = _cursor.getString(_cursorIndexOfFilter);
        }
        if (_cursor.isNull(_cursorIndexOfJsonStr)) {
          _item_1.jsonStr = null;
        } else {
          _item_1.jsonStr = _cursor.getString(_cursorIndexOfJsonStr);
        }
        // _index only moves forward with the cursor, so each row fills the next slot in cursor
        // order.
        _result[_index] = _item_1;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public EventReference[] loadJSONEvents(final String filter, final long count) {
    // Same as loadEvents except it keeps only rows whose hasEnvelope is 1; rows with any other
    // value are returned by neither method.
    final String _sql = "SELECT * FROM EventReference WHERE filter LIKE ? AND hasEnvelope = 1 LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, count);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfHasEnvelope = CursorUtil.getColumnIndexOrThrow(_cursor, "hasEnvelope");
      final int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "insertTime");
      final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
      final int _cursorIndexOfFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "filter");
      final int _cursorIndexOfJsonStr = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonStr");
      final EventReference[] _result = new EventReference[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final EventReference _item_1;
        _item_1 = new EventReference();
        _item_1.id = _cursor.getInt(_cursorIndexOfId);
        _item_1.hasEnvelope = _cursor.getInt(_cursorIndexOfHasEnvelope);
        _item_1.insertTime = _cursor.getLong(_cursorIndexOfInsertTime);
        if (_cursor.isNull(_cursorIndexOfEventName)) {
          _item_1.eventName = null;
        } else {
          _item_1.eventName = _cursor.getString(_cursorIndexOfEventName);
        }
        if (_cursor.isNull(_cursorIndexOfFilter)) {
          _item_1.filter = null;
        } else {
          _item_1.filter = _cursor.getString(_cursorIndexOfFilter);
        }
        if (_cursor.isNull(_cursorIndexOfJsonStr)) {
          _item_1.jsonStr = null;
        } else {
          _item_1.jsonStr = _cursor.getString(_cursorIndexOfJsonStr);
        }
        _result[_index] = _item_1;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public EventReference[] loadEventsOlderThan(final long timestamp, final long count) {
    // The time test is strict: with timestamp 1000, a row stored at 999 is returned and one stored
    // at exactly 1000 is not.
    final String _sql = "SELECT * FROM EventReference WHERE insertTime < ? AND hasEnvelope = 0 LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, timestamp);
    _argIndex = 2;
    _statement.bindLong(_argIndex, count);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfHasEnvelope = CursorUtil.getColumnIndexOrThrow(_cursor, "hasEnvelope");
      final int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "insertTime");
      final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
      final int _cursorIndexOfFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "filter");
      final int _cursorIndexOfJsonStr = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonStr");
      final EventReference[] _result = new EventReference[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final EventReference _item_1;
        _item_1 = new EventReference();
        _item_1.id = _cursor.getInt(_cursorIndexOfId);
        _item_1.hasEnvelope = _cursor.getInt(_cursorIndexOfHasEnvelope);
        _item_1.insertTime = _cursor.getLong(_cursorIndexOfInsertTime);
        if (_cursor.isNull(_cursorIndexOfEventName)) {
          _item_1.eventName = null;
        } else {
          _item_1.eventName = _cursor.getString(_cursorIndexOfEventName);
        }
        if (_cursor.isNull(_cursorIndexOfFilter)) {
          _item_1.filter = null;
        } else {
          _item_1.filter = _cursor.getString(_cursorIndexOfFilter);
        }
        if (_cursor.isNull(_cursorIndexOfJsonStr)) {
          _item_1.jsonStr = null;
        } else {
          _item_1.jsonStr = _cursor.getString(_cursorIndexOfJsonStr);
        }
        _result[_index] = _item_1;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public EventReference[] loadEventsByFilterPriorityTime(final String filter,
      final long timestamp, final long count) {
    // insertTime must equal the timestamp exactly, so a row stored at 1001 is not returned for
    // timestamp 1000 even when its filter matches.
    final String _sql = "SELECT * FROM EventReference WHERE filter LIKE ? AND insertTime = ? LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, timestamp);
    _argIndex = 3;
    _statement.bindLong(_argIndex, count);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfHasEnvelope = CursorUtil.getColumnIndexOrThrow(_cursor, "hasEnvelope");
      final int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "insertTime");
      final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
      final int _cursorIndexOfFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "filter");
      final int _cursorIndexOfJsonStr = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonStr");
      final EventReference[] _result = new EventReference[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final EventReference _item_1;
        _item_1 = new EventReference();
        _item_1.id = _cursor.getInt(_cursorIndexOfId);
        _item_1.hasEnvelope = _cursor.getInt(_cursorIndexOfHasEnvelope);
        _item_1.insertTime = _cursor.getLong(_cursorIndexOfInsertTime);
        if (_cursor.isNull(_cursorIndexOfEventName)) {
          _item_1.eventName = null;
        } else {
          _item_1.eventName = _cursor.getString(_cursorIndexOfEventName);
        }
        if (_cursor.isNull(_cursorIndexOfFilter)) {
          _item_1.filter = null;
        } else {
          _item_1.filter = _cursor.getString(_cursorIndexOfFilter);
        }
        if (_cursor.isNull(_cursorIndexOfJsonStr)) {
          _item_1.jsonStr = null;
        } else {
          _item_1.jsonStr = _cursor.getString(_cursorIndexOfJsonStr);
        }
        _result[_index] = _item_1;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public EventReference[] loadRemovalCandidatesEvents(final String filter,
      final long timestamp, final long count) {
    // Unlike loadEventsOlderThan, the hasEnvelope flag is not tested here, so rows with and
    // without an envelope are both returned as long as the filter matches and insertTime is
    // strictly below the timestamp.
    final String _sql = "SELECT * FROM EventReference WHERE filter LIKE ? AND insertTime < ? LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, timestamp);
    _argIndex = 3;
    _statement.bindLong(_argIndex, count);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfHasEnvelope = CursorUtil.getColumnIndexOrThrow(_cursor, "hasEnvelope");
      final int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "insertTime");
      final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
      final int _cursorIndexOfFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "filter");
      final int _cursorIndexOfJsonStr = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonStr");
      final EventReference[] _result = new EventReference[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final EventReference _item_1;
        _item_1 = new EventReference();
        _item_1.id = _cursor.getInt(_cursorIndexOfId);
        _item_1.hasEnvelope = _cursor.getInt(_cursorIndexOfHasEnvelope);
        _item_1.insertTime = _cursor.getLong(_cursorIndexOfInsertTime);
        if (_cursor.isNull(_cursorIndexOfEventName)) {
          _item_1.eventName = null;
        } else {
          _item_1.eventName = _cursor.getString(_cursorIndexOfEventName);
        }
        if (_cursor.isNull(_cursorIndexOfFilter)) {
          _item_1.filter = null;
        } else {
          _item_1.filter = _cursor.getString(_cursorIndexOfFilter);
        }
        if (_cursor.isNull(_cursorIndexOfJsonStr)) {
          _item_1.jsonStr = null;
        } else {
          _item_1.jsonStr = _cursor.getString(_cursorIndexOfJsonStr);
        }
        _result[_index] = _item_1;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public EventReference[] loadEventsStringEventOlderThan(final long timestamp, final long count) {
    // Counterpart of loadEventsOlderThan for rows with hasEnvelope = 1, using the same strict
    // insertTime < timestamp cut.
    final String _sql = "SELECT * FROM EventReference WHERE insertTime < ? AND hasEnvelope = 1 LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, timestamp);
    _argIndex = 2;
    _statement.bindLong(_argIndex, count);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfHasEnvelope = CursorUtil.getColumnIndexOrThrow(_cursor, "hasEnvelope");
      final int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "insertTime");
      final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
      final int _cursorIndexOfFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "filter");
      final int _cursorIndexOfJsonStr = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonStr");
      final EventReference[] _result = new EventReference[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final EventReference _item_1;
        _item_1 = new EventReference();
        _item_1.id = _cursor.getInt(_cursorIndexOfId);
        _item_1.hasEnvelope = _cursor.getInt(_cursorIndexOfHasEnvelope);
        _item_1.insertTime = _cursor.getLong(_cursorIndexOfInsertTime);
        if (_cursor.isNull(_cursorIndexOfEventName)) {
          _item_1.eventName = null;
        } else {
          _item_1.eventName = _cursor.getString(_cursorIndexOfEventName);
        }
        if (_cursor.isNull(_cursorIndexOfFilter)) {
          _item_1.filter = null;
        } else {
          _item_1.filter = _cursor.getString(_cursorIndexOfFilter);
        }
        if (_cursor.isNull(_cursorIndexOfJsonStr)) {
          _item_1.jsonStr = null;
        } else {
          _item_1.jsonStr = _cursor.getString(_cursorIndexOfJsonStr);
        }
        _result[_index] = _item_1;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public EventReference[] loadEventsOldestEventsToLimit(final String filter, final long limit) {
    // Sorting by insertTime ascending makes the LIMIT keep the oldest matching rows; rows with
    // equal insertTime come back in an unspecified order.
    final String _sql = "SELECT * FROM EventReference WHERE filter LIKE ? ORDER BY insertTime ASC LIMIT ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfHasEnvelope = CursorUtil.getColumnIndexOrThrow(_cursor, "hasEnvelope");
      final int _cursorIndexOfInsertTime = CursorUtil.getColumnIndexOrThrow(_cursor, "insertTime");
      final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
      final int _cursorIndexOfFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "filter");
      final int _cursorIndexOfJsonStr = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonStr");
      final EventReference[] _result = new EventReference[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final EventReference _item_1;
        _item_1 = new EventReference();
        _item_1.id = _cursor.getInt(_cursorIndexOfId);
        _item_1.hasEnvelope = _cursor.getInt(_cursorIndexOfHasEnvelope);
        _item_1.insertTime = _cursor.getLong(_cursorIndexOfInsertTime);
        if (_cursor.isNull(_cursorIndexOfEventName)) {
          _item_1.eventName = null;
        } else {
          _item_1.eventName = _cursor.getString(_cursorIndexOfEventName);
        }
        if (_cursor.isNull(_cursorIndexOfFilter)) {
          _item_1.filter = null;
        } else {
          _item_1.filter = _cursor.getString(_cursorIndexOfFilter);
        }
        if (_cursor.isNull(_cursorIndexOfJsonStr)) {
          _item_1.jsonStr = null;
        } else {
          _item_1.jsonStr = _cursor.getString(_cursorIndexOfJsonStr);
        }
        _result[_index] = _item_1;
        _index ++;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int nonObservabilityEvents() {
    // Rows whose filter is NULL are counted neither here nor in countObservabilityEvents, because
    // NULL NOT LIKE gives NULL, not true. With filters "observability.x", "page" and NULL, this
    // returns 1 and countObservabilityEvents returns 1.
    final String _sql = "SELECT COUNT(*) FROM EventReference WHERE filter NOT LIKE \"observability%\"";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields exactly one row, even for an empty table, so moveToFirst succeeds
      // and the zero branch acts only as a fallback.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countOfAllEvents() {
    final String _sql = "SELECT COUNT(*) FROM EventReference";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countForegroundEvents() {
    // The pattern matches "now" anywhere in the filter and ignores ASCII case, so filters such as
    // "NOW", "now_ui" and "unknown" are all counted.
    final String _sql = "SELECT COUNT(*) FROM EventReference WHERE filter LIKE \"%now%\"";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countEventsOfType(final String filter) {
    // A null filter binds NULL, so no row can match and the count is 0.
    final String _sql = "SELECT COUNT(*) FROM EventReference WHERE filter LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countEventsOfTypeWithEnvelope(final String filter) {
    // hasEnvelope = 1 only; if a row holds a value other than 0 or 1, this count and
    // countEventsOfTypeNoEnvelope do not add up to countEventsOfType for the same pattern.
    final String _sql = "SELECT COUNT(*) FROM EventReference WHERE filter LIKE ? AND hasEnvelope = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countEventsOfTypeNoEnvelope(final String filter) {
    // Counts rows with hasEnvelope = 0 matching the pattern, the same set that loadEvents reads
    // from before its LIMIT applies.
    final String _sql = "SELECT COUNT(*) FROM EventReference WHERE filter LIKE ? AND hasEnvelope = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countObservabilityEvents() {
    // Because of the trailing %, only filters that start with "observability" count;
    // "my_observability" does not.
    final String _sql = "SELECT COUNT(*) FROM EventReference WHERE filter LIKE \"observability%\"";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int agedNonObservabilityEvents(final long timestamp) {
    // The time test here is inclusive (<=), unlike the strict < in the loaders. With timestamp
    // 1000, a row stored at exactly 1000 is counted here but is not returned by
    // loadEventsOlderThan(1000, n).
    final String _sql = "SELECT COUNT(*) FROM EventReference WHERE insertTime <= ? AND filter NOT LIKE \"observability%\"";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, timestamp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The list is empty because every column maps directly to an int, long or String field, so no
   * type converters are involved.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
