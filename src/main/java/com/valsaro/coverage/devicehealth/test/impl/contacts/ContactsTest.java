/*
 * Counts device contacts per account type and reports two totals, phone and SIM. When a contacts
 * permission is held, raw contacts are queried and each row is handed to the strategy registered
 * for its account type on a ContactInfoCollector. The strategies' results, the default strategy's
 * result and any other supported, permitted source not already used are then merged into one list.
 * Entries in that list are summed as "Phone", and rows of the SIM ADN provider are counted as
 * "SIM"; the status is always SUCCESS.
 */
package com.valsaro.coverage.devicehealth.test.impl.contacts;

import app.contacts.ContactSourceApi;
import app.contacts.SimContactSource;
import app.contacts2.ContactInfoCollector;
import app.resources.StringResourceIds;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;
import com.valsaro.coverage.devicehealth.test.core.EmptyTestParameters;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;
import com.valsaro.coverage.frameworks.tmocommons.permission.PermissionUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * A test that generates report about a number of contacts in different account types of the device
 */
public class ContactsTest extends AbstractTest {
    public ContactsTest(Context context) {
        super(context, EmptyTestParameters.class);
    }

    /**
     * Report payload holding the per-source contact infos plus the two summed rows, Phone first
     * and SIM second.
     */
    public static class Result extends TestReportData {
        private static final long serialVersionUID = -2676780748960744677L;

        private final List<ContactTypeInfo> accounts;

        public final LinkedList<ContactTypeSum> accountTypes;

        public Result(List<ContactTypeInfo> recAccts, LinkedList<ContactTypeSum> accountTypes) {
            this.accounts = recAccts;
            this.accountTypes = accountTypes;
        }
    }

    @Override
    public TestResult runTestBody(TestParameters parameters) {
        EmptyTestParameters specificParameters = (EmptyTestParameters) parameters;

        ContactInfoCollector collector = new ContactInfoCollector(context);
        // Either contacts permission is enough to query; without one the raw-contact pass is
        // skipped, but the later source merge still runs.
        if (new PermissionUtil().checkAnyPermission(collector.context,
                new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS})) {
            ContentResolver contentResolver = collector.context.getContentResolver();
            Uri uri = ContactsContract.RawContacts.CONTENT_URI;
            Set<String> projection = collector.projection;
            Cursor rawContacts = contentResolver.query(uri, projection.toArray(new String[projection.size()]), null, null, null);
            // The cursor is placed on the collector before iterating, and each step reads the
            // current row back through collector.cursor; handleData itself receives null.
            collector.cursor = rawContacts;
            if (rawContacts != null) {
                try {
                    if (rawContacts.moveToFirst()) {
                        // let the strategy of each raw contact's account type count it
                        do {
                            Cursor current = collector.cursor;
                            String accountType = current.getString(current.getColumnIndex("account_type"));
                            collector.strategies.getStrategyOrDeafault(accountType).handleData(null);
                        } while (collector.cursor.moveToNext());
                    }
                } finally {
                    // Closed in finally so that a strategy throwing mid-iteration does not leave
                    // the cursor open.
                    collector.cursor.close();
                }
            }
        }

        List<ContactTypeInfo> accs = new LinkedList<>();
        for (ContactSourceApi source : collector.strategies.values()) {
            List<ContactTypeInfo> infos = (List<ContactTypeInfo>) source.getResult();
            // Sources that produced nothing are neither merged nor marked as used, so the loop
            // below may still query them directly.
            if (infos != null && !infos.isEmpty()) {
                accs.addAll(infos);
                collector.usedSources.add(source);
            }
        }
        // The default strategy's result is added on its own, without the empty check applied
        // above.
        if (collector.strategies.getDefaultStrategy() != null) {
            accs.addAll(collector.strategies.getDefaultStrategy().getResult());
        }
        for (ContactSourceApi source : collector.sources) {
            // A source contributes through getContactsInfo only if no strategy already supplied
            // its data, and only when it is supported and has its permissions.
            if (!collector.usedSources.contains(source) && source.isSupported() && source.hasPermissions()) {
                accs.addAll(source.getContactsInfo());
            }
        }

        LinkedList<ContactTypeSum> accountTypes = new LinkedList<>();

        // Example: two infos with 120 and 30 entries give a Phone total of 150.
        int sum = 0;
        for (ContactTypeInfo ai : accs)
            sum += ai.getEntriesNumber();

        ContactTypeSum phoneType = new ContactTypeSum("Phone", sum);
        accountTypes.add(phoneType);

        SimContactSource simSource = new SimContactSource(context);
        int simCnt = 0;
        // Only rows are counted, so the projection is null; a null cursor leaves the SIM count at
        // 0.
        Cursor cursor = simSource.context.getContentResolver().query(SimContactSource.adnUri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    simCnt++;
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        accountTypes.add(new ContactTypeSum("SIM", simCnt));

        return new TestResult(TestStatus.SUCCESS, String.format(context.getString(StringResourceIds.contacts_description), phoneType.getEntriesNumber()), specificParameters, new Result(accs, accountTypes));
    }

    @Override
    public boolean hasRequiredPermissions() {

        // The non-short-circuit & evaluates both checks; the test needs read or write contacts
        // access and also GET_ACCOUNTS.
        return new PermissionUtil().checkAnyPermission(context, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}) &
                new PermissionUtil().checkPermission(context, Manifest.permission.GET_ACCOUNTS);
    }


}
