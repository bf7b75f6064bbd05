/*
 * Counts the contacts in the SIM phone book by querying the content URI in adnUri, and reports the
 * count under the fixed SIM label.
 */
package app.contacts;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.contacts2.ResultSupplier;

import com.valsaro.coverage.devicehealth.test.impl.contacts.ContactTypeSum;

public class SimContactSource implements ResultSupplier<ContactTypeSum> {
    public static final Uri adnUri = Uri.parse("content://icc/adn");
    public Context context;

    public SimContactSource(Context context) {
        this.context = context;
    }

    /** Counts the contacts stored on the SIM; -1 when the SIM phone book cannot be read. */
    @Override
    public ContactTypeSum getResult() {
        int count = -1;
        // Try-with-resources closes the cursor even if getCount throws. A SecurityException is a
        // RuntimeException, so it also yields -1.
        try (Cursor cursor = context.getContentResolver().query(adnUri, null, null, null, null)) {
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (RuntimeException e) {
            count = -1;
        }
        return new ContactTypeSum("SIM", count);
    }
}
