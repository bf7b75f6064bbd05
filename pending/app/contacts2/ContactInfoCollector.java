package app.contacts2;

import app.contacts.ContactSourceApi;
import app.contacts.ContactSourceListener;
import app.contacts.FacebookContactSource;
import app.contacts.GoogleContactSource;
import app.contacts.LocalContactSource;
import app.contacts.SkypeContactSource;
import app.contacts.TwitterContactSource;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.valsaro.coverage.devicehealth.test.impl.contacts.ContactTypeInfo;
import com.valsaro.coverage.devicehealth.test.impl.contacts.Strategy;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Gathers contact source modules and maps each authority to the module that handles it.
 */
public class ContactInfoCollector implements ResultSupplier<List<ContactTypeInfo>>, ContactSourceListener {
    public Set<String> columnNames;
    public Context context;
    public Cursor cursor;
    public List<ContactSourceApi> modules;
    public HashSet<ContactSourceApi> seenModules;
    public Strategy<String, ContactSourceApi> strategy;
    public ContactInfoCollector(Context context) {
        strategy = new Strategy<String, ContactSourceApi>();
        this.context = context;
        modules = new LinkedList<ContactSourceApi>();

        modules.add(new GoogleContactSource(this.context, this));
        modules.add(new SkypeContactSource(this.context, this));
        modules.add(new FacebookContactSource(this.context, this));
        modules.add(new TwitterContactSource(this.context, this));

        seenModules = new HashSet<ContactSourceApi>();

        // Column names queried besides the sync authorities each module adds.
        columnNames = new HashSet<String>();
        columnNames.add("account_name");
        columnNames.add("account_type");
        columnNames.add("dirty");
        for (ContactSourceApi module : modules) {
            // Sync authorities become column names, while the authorities below become strategy
            // keys; the two sets are kept separate.
            List<String> names = module.getSyncAuthorities();
            columnNames.addAll(names);
            List<String> syncAuthorities = module.getAuthorities();
            for (String name : syncAuthorities) {
                // A later module registering the same authority may replace an earlier mapping,
                // depending on Strategy.
                strategy.addStrategy(name, module);
            }

            // Runs once per module, so the default is replaced each pass and ends as the last
            // LocalContactSource created.
            ContactSourceApi localSource = new LocalContactSource(this.context, this);
            strategy.setDefaultStrategy(localSource);
        }
    }

    /**
     * Feeds every raw contact row to the source of its account type and returns the counts of
     * the sources that saw rows; without READ_CONTACTS the sources report their accounts only.
     */
    @Override
    public List<ContactTypeInfo> get() {
        List<ContactTypeInfo> result = new LinkedList<ContactTypeInfo>();
        try {
            cursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                    columnNames.toArray(new String[0]), null, null, null);
        } catch (RuntimeException e) {
            cursor = null;
        }
        if (cursor == null) {
            for (ContactSourceApi module : modules) {
                result.addAll(module.getContactTypes());
            }
            return result;
        }
        try {
            while (cursor.moveToNext()) {
                ContactSourceApi module = strategy.getStrategy(cursor.getString(cursor.getColumnIndex("account_type")));
                module.handleData(null);
                seenModules.add(module);
            }
        } finally {
            cursor.close();
        }
        for (ContactSourceApi module : seenModules) {
            result.addAll(module.get());
        }
        return result;
    }
}
