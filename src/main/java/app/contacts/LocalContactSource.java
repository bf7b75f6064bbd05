/*
 * Contact source for accounts whose account type is the empty string. It reads no sync date, so
 * each entry's date stays null, and it treats all dates as equal. Rows are labelled with their raw
 * account type, and it declares no authorities.
 */
package app.contacts;

import android.content.Context;

import java.util.List;

import sync.SyncDateConverter;

public class LocalContactSource extends ContactSource {
    public LocalContactSource(Context context, ContactSourceListener contactSourceListener) {
        super(context, contactSourceListener);
    }

    @Override
    public ContactReader createCursorReader(ContactSourceListener contactSourceListener) {
        // With a null column, getSyncDate returns null before the converter is consulted.
        return new ContactCursorReader(contactSourceListener, new SyncDateConverter(null), null);
    }

    @Override
    public int compareSyncDates(String str, String str2) {
        return 0;
    }

    @Override
    public String getDisplayNameFor(String str) {
        return str;
    }

    @Override
    public boolean isOAuthBased() {
        return false;
    }

    @Override
    public void addAuthorities(List<String> list) {
    }

    @Override
    public void addSyncAuthorities(List<String> list) {
    }

    @Override
    public String getDisplayName() {
        return "";
    }

    @Override
    public String getAccountType() {
        return "";
    }
}
