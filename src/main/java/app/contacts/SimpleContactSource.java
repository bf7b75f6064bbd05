/*
 * Base for sources without sync dates. The reader gets no sync column and no converter, so
 * getSyncDate returns null, and every date comparison returns 0, so a stored date is never
 * replaced.
 */
package app.contacts;

import android.content.Context;

public abstract class SimpleContactSource extends ContactSource {
    public SimpleContactSource(Context context, ContactSourceListener contactSourceListener) {
        super(context, contactSourceListener);
    }

    @Override
    public int compareSyncDates(String str, String str2) {
        return 0;
    }

    @Override
    public ContactReader createCursorReader(ContactSourceListener contactSourceListener) {
        return new ContactCursorReader(contactSourceListener, null, null);
    }
}
