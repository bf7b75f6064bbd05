/*
 * Builds contact totals per account for one account type, and answers permission, authority and
 * account queries for it. The constructor creates a cursor reader through the subclass hook, and
 * that reader reads the current row. handleData is called once per row and folds the row into
 * contactsByAccount; getResult later returns the collected entries. Subclasses supply the account
 * type, the labels, the authorities and the rule for ordering sync dates.
 */
package app.contacts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.database.Cursor;

import app.contacts2.ContactInfoCollector;

import com.valsaro.coverage.devicehealth.test.impl.contacts.ContactTypeInfo;
import com.valsaro.coverage.frameworks.tmocommons.permission.PermissionUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class ContactSource implements ContactSourceApi {
    public final Context context;
    /**
     * Keyed by account name only, so accounts of different types that share a name also share one
     * entry.
     */
    public Map<String, ContactTypeInfo> contactsByAccount;
    /**
     * handleData casts this to ContactCursorReader, so every createCursorReader must return that
     * type.
     */
    public ContactReader cursorReader;

    public abstract void addAuthorities(List<String> list);

    public abstract void addSyncAuthorities(List<String> list);

    public abstract int compareSyncDates(String str, String str2);

    public abstract ContactReader createCursorReader(ContactSourceListener contactSourceListener);

    public abstract String getAccountType();

    public abstract String getDisplayName();

    public abstract String getDisplayNameFor(String str);

    public ContactSource(Context context, ContactSourceListener contactSourceListener) {
        this.context = context.getApplicationContext();
        this.contactsByAccount = new HashMap();
        // The abstract hook runs before the subclass constructor body, so an override must not
        // rely on subclass fields.
        this.cursorReader = createCursorReader(contactSourceListener);
    }

    @Override
    public List<ContactTypeInfo> getResult() {
        LinkedList linkedList = new LinkedList();
        // The order follows the HashMap, so the result has no defined order; an empty map gives an
        // empty list.
        for (Map.Entry<String, ContactTypeInfo> entry : this.contactsByAccount.entrySet()) {
            linkedList.add(entry.getValue());
        }
        return linkedList;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public List<ContactTypeInfo> getContactsInfo() {
        ContactTypeInfo contactTypeInfo;
        LinkedList linkedList = new LinkedList();
        // Without GET_ACCOUNTS the list is empty. With it, each account of this type gets a
        // placeholder with -1 counts and the restricted-access message.
        if (new PermissionUtil().checkPermission(this.context, "android.permission.GET_ACCOUNTS")) {
            for (Account account : AccountManager.get(this.context).getAccountsByType(getAccountType())) {
                contactTypeInfo = new ContactTypeInfo(account.name, getDisplayName(), null, -1, -1, "Cannot get the contact count. Access restricted.");
                linkedList.add(contactTypeInfo);
            }
        }
        return linkedList;
    }

    /** Accounts of a source can only be listed with GET_ACCOUNTS. */
    @Override
    public boolean hasPermissions() {
        return new PermissionUtil().checkPermission(this.context, "android.permission.GET_ACCOUNTS");
    }

    @Override
    public List<String> getAuthorities() {
        LinkedList linkedList = new LinkedList();
        addAuthorities(linkedList);
        return linkedList;
    }

    @Override
    public List<String> getSyncAuthorities() {
        LinkedList linkedList = new LinkedList();
        addSyncAuthorities(linkedList);
        return linkedList;
    }

    // Adds the current cursor row to the totals of its account
    @Override
    public Void handleData(Void data) {
        // Example: two rows for one account, dirty 1 then dirty 0. The first row creates an entry
        // with dirty 1 and count 1; the second raises the count to 2 and leaves dirty at 1.
        ContactCursorReader reader = (ContactCursorReader) this.cursorReader;
        if (this.contactsByAccount.get(reader.getAccountName()) == null) {
            ContactCursorReader currentReader = (ContactCursorReader) this.cursorReader;
            Cursor cursor = ((ContactInfoCollector) currentReader.cursorSource).cursor;
            // The first row of an account seeds its entry: a dirty count of 0 or 1, an entry count
            // of 1, the row's sync date, and a label mapped from the row's account type.
            ContactTypeInfo contactTypeInfo = new ContactTypeInfo(currentReader.getAccountName(), getDisplayNameFor(cursor.getString(cursor.getColumnIndex("account_type"))), ((ContactCursorReader) this.cursorReader).getSyncDate(), ((ContactCursorReader) this.cursorReader).isDirty() ? 1 : 0, 1);
            this.contactsByAccount.put(contactTypeInfo.getAccountName(), contactTypeInfo);
        } else {
            ContactTypeInfo contactTypeInfo2 = this.contactsByAccount.get(reader.getAccountName());
            if (((ContactCursorReader) this.cursorReader).isDirty()) {
                contactTypeInfo2.setDirtyEntries(contactTypeInfo2.getDirtyEntries() + 1);
            }
            // A negative result means the stored date ranks below this row's date, so the later
            // date replaces it.
            if (compareSyncDates(contactTypeInfo2.getSyncDate(), ((ContactCursorReader) this.cursorReader).getSyncDate()) < 0) {
                contactTypeInfo2.setSyncDate(((ContactCursorReader) this.cursorReader).getSyncDate());
            }
            contactTypeInfo2.setEntriesNumber(contactTypeInfo2.getEntriesNumber() + 1);
        }
        return null;
    }
}
