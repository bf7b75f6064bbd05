/*
 * Groups raw contact rows by account and collects contact info from one source module per account
 * type. The constructor builds the Google, Skype, Facebook and Twitter sources. It merges their
 * sync columns into a single query projection with account name, account type and dirty flag, and
 * registers each source in a Strategy under its authorities, with a local source as fallback.
 * getResult runs one raw-contacts query and sends each row to the source picked by its
 * account_type column. Only sources that received a row contribute; if the query yields no cursor,
 * every source reports directly.
 */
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

public class ContactInfoCollector implements ResultSupplier<List<ContactTypeInfo>>, ContactSourceListener {
    /**
     * Column names asked of the raw-contacts provider; a set, so sync columns shared by several
     * sources appear once.
     */
    public Set<String> projection;
    public Context context;
    public Cursor cursor;
    public List<ContactSourceApi> sources;
    /**
     * Sources that received at least one row; a set, so a source seen on many rows contributes its
     * result once.
     */
    public HashSet<ContactSourceApi> usedSources;
    public Strategy<String, ContactSourceApi> strategies;
    public ContactInfoCollector(Context context) {
        strategies = new Strategy<String, ContactSourceApi>();
        this.context = context;
        sources = new LinkedList<ContactSourceApi>();

        sources.add(new GoogleContactSource(this.context, this));
        sources.add(new SkypeContactSource(this.context, this));
        sources.add(new FacebookContactSource(this.context, this));
        sources.add(new TwitterContactSource(this.context, this));

        usedSources = new HashSet<ContactSourceApi>();

        projection = new HashSet<String>();
        projection.add("account_name");
        projection.add("account_type");
        projection.add("dirty");
        for (ContactSourceApi module : sources) {
            List<String> names = module.getSyncAuthorities();
            projection.addAll(names);
            List<String> syncAuthorities = module.getAuthorities();
            for (String name : syncAuthorities) {
                strategies.addStrategy(name, module);
            }

            ContactSourceApi localSource = new LocalContactSource(this.context, this);
            strategies.setDefaultStrategy(localSource);
        }
    }

    /**
     * Feeds every raw contact row to the source of its account type and returns the counts of
     * the sources that saw rows; without READ_CONTACTS the sources report their accounts only.
     */
    @Override
    public List<ContactTypeInfo> getResult() {
        List<ContactTypeInfo> result = new LinkedList<ContactTypeInfo>();
        try {
            // No selection or sort order, so every raw contact row comes back; a RuntimeException
            // such as a SecurityException is handled like a null cursor.
            cursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                    projection.toArray(new String[0]), null, null, null);
        } catch (RuntimeException e) {
            cursor = null;
        }
        if (cursor == null) {
            // Fallback path: every source answers through getContactsInfo instead of getResult.
            for (ContactSourceApi module : sources) {
                result.addAll(module.getContactsInfo());
            }
            return result;
        }
        try {
            while (cursor.moveToNext()) {
                // An account type with no registered source falls to the default strategy.
                ContactSourceApi module = strategies.getStrategyOrDeafault(cursor.getString(cursor.getColumnIndex("account_type")));
                module.handleData(null);
                usedSources.add(module);
            }
        } finally {
            // Closed in finally so the cursor is released even if a source throws while handling a
            // row.
            cursor.close();
        }
        // Results follow HashSet iteration order, so the order of sources in the list is not
        // fixed.
        for (ContactSourceApi module : usedSources) {
            result.addAll(module.getResult());
        }
        return result;
    }
}
