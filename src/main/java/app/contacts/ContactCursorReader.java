/*
 * Reads contact fields from the cursor held by the listener. Each method casts the listener to
 * ContactInfoCollector, so the reader works only with that listener type and reflects whatever row
 * the cursor points at when it is called.
 */
package app.contacts;

import android.database.Cursor;

import app.contacts2.ContactInfoCollector;

import java.util.Objects;

import sync.SyncDateConverter;

public class ContactCursorReader implements ContactReader {
    /**
     * Names the column that holds the sync date. When it is null the source has no sync date, and
     * getSyncDate returns null without touching the cursor or the converter.
     */
    public String columnName;
    public SyncDateConverter converter;
    public ContactSourceListener cursorSource;

    public ContactCursorReader(ContactSourceListener contactSourceListener, SyncDateConverter syncDateConverter, String str) {
        this.cursorSource = contactSourceListener;
        this.converter = syncDateConverter;
        this.columnName = str;
    }

    public String getAccountName() {
        Cursor cursor = ((ContactInfoCollector) this.cursorSource).cursor;
        return cursor.getString(cursor.getColumnIndex("account_name"));
    }

    public String getSyncDate() {
        String str = this.columnName;
        if (str == null) {
            return null;
        }
        // If a column is configured but the cursor lacks it, the method yields null instead of
        // reading a bad index.
        int columnIndex = ((ContactInfoCollector) this.cursorSource).cursor.getColumnIndex(str);
        if (columnIndex < 0) {
            return null;
        }
        SyncDateConverter syncDateConverter = this.converter;
        String string = ((ContactInfoCollector) this.cursorSource).cursor.getString(columnIndex);
        // The converter must be non-null here, and the raw column text is returned unchanged.
        Objects.requireNonNull(syncDateConverter);
        return string;
    }

    /**
     * Only the value 1 counts as dirty; 0 and any other number do not.
     */
    public boolean isDirty() {
        Cursor cursor = ((ContactInfoCollector) this.cursorSource).cursor;
        return cursor.getInt(cursor.getColumnIndex("dirty")) == 1;
    }
}
