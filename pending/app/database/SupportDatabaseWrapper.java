/*
 * Implements the open-helper interface by forwarding the database name and write-ahead-logging
 * setting to a wrapped delegate, also exposed through DelegateProvider, while close goes to the
 * stored connection. SqlStatement carries SQL text with positional bind arguments, which
 * DatabaseAction binds by type.
 */
package app.database;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

public final class SupportDatabaseWrapper implements sqlite.SupportOpenHelper, DelegateProvider {

    public UnsupportedConnection connection;

    public sqlite.SupportOpenHelper delegate;

    public static class SqlStatement implements sqlite.SupportStatement {
        public ArrayList<Object> bindArgs;
        public String sql;
    }

    public static final class UnsupportedConnection implements sqlite.DatabaseConnection {
        @Override
        public void close() throws IOException {
            throw null;
        }
    }

    @Override
    public void close() {
        try {
            this.connection.close();
        } catch (IOException e) {
            // This close declares no checked exception, so the IOException is rethrown unchecked;
            // the throw keyword tells the compiler the method ends here.
            throw rethrow(e);
        }
    }

    @Override // sqlite.SupportOpenHelper
    public String getDatabaseName() {
        return this.delegate.getDatabaseName();
    }

    @Override // app.database.DelegateProvider
    public sqlite.SupportOpenHelper getDelegate() {
        return this.delegate;
    }

    @Override // sqlite.SupportOpenHelper
    public sqlite.DatabaseConnection getWritableDatabase() {
        Objects.requireNonNull(this.connection);
        throw null;
    }

    @Override // sqlite.SupportOpenHelper
    public void setWriteAheadLoggingEnabled(boolean z) {
        this.delegate.setWriteAheadLoggingEnabled(z);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable leaves unchanged.
        throw (T) thrown;
    }
}
