/*
 * Packs one database or scheduling operation with the two objects it needs, held in first and
 * second, whose types depend on the method called and, for apply, on kind. call hands an event
 * context to a transport runtime's scheduler, accept passes a value to two stored consumers, and
 * apply runs SQL with arguments, binds a compiled statement for a follow-on function, or checks
 * whether an event store holds any event for a context.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

import com.valsaro.pr.connectionsdk.sdk.TmoConsumer;

import app.datacollection.EventContext;
import app.transport.TransportRuntime;
import sqlite.BindableStatement;
import sqlite.DatabaseConnection;
import store.EventStore;
import transport.Logger;

public final class DatabaseAction implements functions.Function, guard.Guard.Callable, store.EventStore.Resolver, TmoConsumer {
    // Selects which operation this instance performs.
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Note the argument order: the two payload objects come before the kind.
     */
    public DatabaseAction(Object obj, Object obj2, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override // guard.Guard.Callable
    public Object call() {
        TransportRuntime transportRuntime = (TransportRuntime) this.first;
        EventContext eventContext = (EventContext) this.second;
        return transportRuntime.scheduler.schedule(eventContext);
    }

    @Override // functions.Function
    public Object apply(Object obj) {
        int i = 0;
        switch (this.kind) {
            case 0:
                ((DatabaseConnection) obj).execSql((String) this.first, (Object[]) this.second);
                return null;
            case 1:
                SupportDatabaseWrapper.SqlStatement sqlStatement = (SupportDatabaseWrapper.SqlStatement) this.first;
                functions.Function function = (functions.Function) this.second;
                BindableStatement compileStatement = ((DatabaseConnection) obj).compileStatement(sqlStatement.sql);
                // SQLite parameters are 1-based, so element i binds at index i+1: [5L, null, "x"]
                // gives bindLong(1, 5), bindNull(2), bindString(3, "x").
                while (i < sqlStatement.bindArgs.size()) {
                    int i2 = i + 1;
                    Object obj2 = sqlStatement.bindArgs.get(i);
                    // Values of any other type, such as Integer, get no bind call, yet the index
                    // still advances.
                    if (obj2 == null) {
                        compileStatement.bindNull(i2);
                    } else if (obj2 instanceof Long) {
                        compileStatement.bindLong(i2, ((Long) obj2).longValue());
                    } else if (obj2 instanceof Double) {
                        compileStatement.bindDouble(i2, ((Double) obj2).doubleValue());
                    } else if (obj2 instanceof String) {
                        compileStatement.bindString(i2, (String) obj2);
                    } else if (obj2 instanceof byte[]) {
                        compileStatement.bindBlob(i2, (byte[]) obj2);
                    }
                    i = i2;
                }
                // The function decides how the statement runs and what comes back, e.g.
                // EnvironmentProbe.ZERO inserts and InstallerProbe's default kinds run an update
                // or delete.
                return function.apply(compileStatement);
            default:
                EventStore eventStore = (EventStore) this.first;
                EventContext eventContext = (EventContext) this.second;
                SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) obj;
                Logger logger = EventStore.logger;
                Long findContextId = eventStore.findContextId(sQLiteDatabase, eventContext);
                // A context with no stored id cannot own events, so false is returned without
                // querying the events table.
                if (findContextId == null) {
                    return Boolean.FALSE;
                }
                return (Boolean) EventStore.mapCursor(eventStore.getDatabase().rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", new String[]{findContextId.toString()}), ConfigProbe.FIVE);
        }
    }

    @Override // com.valsaro.pr.connectionsdk.sdk.TmoConsumer
    public void accept(Object obj) {
        TmoConsumer.acceptInSequence((TmoConsumer) this.first, (TmoConsumer) this.second, obj);
    }
}
