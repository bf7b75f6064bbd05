/*
 * Runs a shared compiled statement for one value at a time: each call acquires it, lets the
 * subclass bind the value, executes it as an insert or an update/delete, and releases it in
 * finally even when binding or execution throws.
 */
package app.database;

import androidx.room.RoomDatabase;

public abstract class StatementExecutor extends SharedSqlStatement {
    public StatementExecutor(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    public abstract void bind(sqlite.SupportStatement supportStatement, Object obj);

    public void execute(Object obj) {
        sqlite.SupportStatement acquire = acquire();
        try {
            bind(acquire, obj);
            acquire.executeInsert();
        } finally {
            release(acquire);
        }
    }

    public int executeUpdate(Object obj) {
        sqlite.SupportStatement acquire = acquire();
        try {
            bind(acquire, obj);
            return acquire.executeUpdateDelete();
        } finally {
            release(acquire);
        }
    }
}
