/*
 * Contact source for the account type that getAccountType returns; its rows carry a sync date in
 * the sync3 column. The date is read as text and compared here by parsing, so handleData keeps the
 * latest date for each account. The label is fixed, and the sync column name also serves as its
 * one sync authority.
 */
package app.contacts;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import sync.SyncDateConverter;

public class GoogleContactSource extends ContactSource {
    public GoogleContactSource(Context context, ContactSourceListener contactSourceListener) {
        super(context, contactSourceListener);
    }

    // An unparsable new date ranks the stored one higher; an unparsable stored date ranks it lower
    @Override
    public int compareSyncDates(String str, String str2) {
        // The quoted Z is matched as a literal letter, so times are parsed in the default time
        // zone. A new formatter is created on every call.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        try {
            Date date = simpleDateFormat.parse(str2);
            try {
                // When the stored date is earlier than the new one, compareTo is negative and
                // handleData replaces the stored date.
                return simpleDateFormat.parse(str).compareTo(date);
            } catch (ParseException unused) {
                return -1;
            }
        } catch (ParseException unused2) {
            return 1;
        }
    }

    @Override
    public ContactReader createCursorReader(ContactSourceListener contactSourceListener) {
        return new ContactCursorReader(contactSourceListener, new SyncDateConverter(null), "sync3");
    }

    @Override
    public String getDisplayNameFor(String str) {
        return "Google";
    }

    @Override
    public boolean isOAuthBased() {
        return false;
    }

    @Override
    public void addAuthorities(List<String> list) {
        list.add("com.google");
    }

    @Override
    public void addSyncAuthorities(List<String> list) {
        list.add("sync3");
    }

    @Override
    public String getDisplayName() {
        return "Google";
    }

    @Override
    public String getAccountType() {
        return "com.google";
    }
}
